package com.weldedor.android.xmediator.core.internal;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public abstract class NetworkUtils {
    public static final boolean hasInternetAndValidated(NetworkCapabilities networkCapabilities) {
        // 12 and 16 are NET_CAPABILITY_INTERNET and NET_CAPABILITY_VALIDATED, and both must be
        // present.
        return networkCapabilities.hasCapability(12) && networkCapabilities.hasCapability(16);
    }

    /**
     * Returns false when there is no active network or when its capabilities can't be read.
     */
    public static final boolean isActiveNetworkOnline(ConnectivityManager connectivityManager) {
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            return false;
        }
        if (networkCapabilities.hasCapability(12) && networkCapabilities.hasCapability(16)) {
            return true;
        }
        return false;
    }
}
