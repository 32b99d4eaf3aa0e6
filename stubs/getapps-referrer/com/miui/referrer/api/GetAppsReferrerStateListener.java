/*
 * Stand-in for the install referrer service of the Xiaomi app store, which the AppsFlyer SDK asks
 * at its start: the callbacks of a connection.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
