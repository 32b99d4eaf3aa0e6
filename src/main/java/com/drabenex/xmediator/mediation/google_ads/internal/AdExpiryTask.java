/*
 * Wraps one deferred action on a GoogleNativeAdapter in a Runnable: either expiring its loaded ad
 * or destroying the adapter.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo;

public final class AdExpiryTask implements Runnable {
    // 0 expires the loaded ad, otherwise destroys the adapter
    public final int kind;
    public final GoogleNativeAdapter adapter;

    public AdExpiryTask(GoogleNativeAdapter googleNativeAdapter, int i) {
        this.kind = i;
        this.adapter = googleNativeAdapter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        GoogleNativeAdapter googleNativeAdapter = this.adapter;
        switch (i) {
            case 0:
                googleNativeAdapter.logger.log(new AdEventLogMessage(googleNativeAdapter, 7));
                // Clearing loaded before notifying the expiration holder means code reacting to
                // the expiry already sees the ad as unavailable.
                googleNativeAdapter.loaded = false;
                googleNativeAdapter.expirationHolder.onExpired(new AdapterExpirationInfo());
                break;
            // Any kind other than 0 destroys the adapter.
            default:
                googleNativeAdapter.destroy();
                break;
        }
    }
}
