/*
 * Stand-in for a merged helper class: the forms that the MRGS core uses. The tracker form is the
 * listener of the AppsFlyer start. The instance (kind 21)
 * only marks a send pass; e() handles a request that failed: it leaves the sending queue, goes back
 * to the buffer for a later pass, and the service hears of the failure.
 */
package com.google.gson.internal;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.analytics.internal.AnalyticsIntegration;
import games.my.mrgs.analytics.internal.AppsFlyerTracker;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.TransferManager;

public final class b_2 implements AppsFlyerRequestListener {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }

    /** The AppsFlyer start's answer, kept in the analytics integration state. */
    public b_2(AppsFlyerTracker tracker) {
        this(0);
    }

    @Override
    public void onSuccess() {
        AnalyticsIntegration state = AppsFlyerTracker.getState();
        state.startResultUnknown = false;
        state.startSucceeded = true;
        MRGSLog.d("MRGSAppsFlyer start succeeded");
    }

    @Override
    public void onError(int code, String message) {
        AnalyticsIntegration state = AppsFlyerTracker.getState();
        state.startResultUnknown = false;
        state.startSucceeded = false;
        state.launchErrorCode = code;
        state.lastErrorMessage = message;
        MRGSLog.d("MRGSAppsFlyer start failed: " + code + " " + message);
    }

    public static void e(MRGSMap entry, Exception error) {
        MRGSLog.d("request failed: " + error.getMessage());
        TransferManager.queuedRequests.remove(entry);
        MRGSMap params = (MRGSMap) entry.get("params");
        int status = Integer.parseInt(String.valueOf(entry.get("status")));
        if (params != null && status < 3) {
            entry.put("status", status + 1);
            synchronized (TransferManager.pendingRequests) {
                TransferManager.pendingRequests.add(entry);
            }
        }
        TransferManager.transferCallback.onResponse(entry, error.getMessage(), params);
    }
}
