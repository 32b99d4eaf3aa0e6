/*
 * Updates the shared network status map each time a broadcast arrives. It looks up the
 * connectivity service, converts the active network info into a status map and stores that in
 * NetworkConnectivityMonitor.statusMap. When the service is missing or is not a
 * ConnectivityManager, the previous map stays as it was.
 */
package com.weldedor.android.xmediator.core.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.Map;

public final class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        context.getClass();
        intent.getClass();
        Object systemService = context.getSystemService("connectivity");
        ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
        if (connectivityManager != null) {
            Map previous = NetworkConnectivityMonitor.statusMap;
            // getActiveNetworkInfo returns null when no network is active, and the mapper is given
            // that null as it is.
            Map networkStatus = NetworkTypeMapper.toStatusMap(connectivityManager.getActiveNetworkInfo());
            networkStatus.getClass();
            NetworkConnectivityMonitor.statusMap = networkStatus;
        }
    }
}
