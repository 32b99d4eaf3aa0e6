/*
 * Reports a load or show failure for the dispatcher's ad to its listener, chosen by type: 0 is a
 * show failure and every other value is a load failure. Nothing is delivered when the ad has no
 * listener.
 */
package io.bidmachine;

import app.click.AdError2;

public final class AdFailureNotifier implements Runnable {

    public final int type;
    public final AdEventDispatcher owner;
    public final AdError2 error;

    public AdFailureNotifier(AdEventDispatcher owner, AdError2 error, int type) {
        this.type = type;
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        switch (type) {
            default:
                // The listener is read when the task runs, not when it was created. A listener
                // that was set or cleared in between is the one that counts.
                BidMachineAd ad = owner.ad;
                AdListener listener = ad.listener;
                if (listener != null) {
                    ad.log("notify AdLoadFailed");
                    listener.onAdLoadFailed(ad, error);
                }
                break;
            case 0:
                BidMachineAd showAd = owner.ad;
                AdListener showListener = showAd.listener;
                if (showListener != null) {
                    showAd.log("notify AdShowFailed");
                    showListener.onAdShowFailed(showAd, error);
                }
                break;
        }
    }
}
