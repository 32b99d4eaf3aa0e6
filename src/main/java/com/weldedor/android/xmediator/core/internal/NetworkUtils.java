/*
 * Reports whether the active network can reach the internet. Android must list both the internet
 * capability and the validated capability for it.
 */
package com.weldedor.android.xmediator.core.internal;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public abstract class NetworkUtils {
    public static final boolean hasInternetAndValidated(NetworkCapabilities networkCapabilities) {
        // Both must be present.
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * The system sets VALIDATED only after confirming that the network really reaches the
     * internet, so a connected network that fails that check counts as offline.
     */
    public static final boolean isActiveNetworkOnline(ConnectivityManager connectivityManager) {
        Network activeNetwork = connectivityManager.getActiveNetwork();
        // No active network, or no capabilities for it, counts as offline.
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            return false;
        }
        return hasInternetAndValidated(networkCapabilities);
    }
}
