/*
 * Forwards one lifecycle event from a dispatcher to its ad's listener, with type choosing the
 * event: 0 loaded, 1 impression, 2 clicked, 3 rewarded, and any other value expired. Each branch
 * logs and calls only when a listener is set, and the listener is read at run time.
 */
package io.bidmachine;

public final class AdListenerNotifier implements Runnable {

    public final int type;
    public final AdEventDispatcher owner;

    public AdListenerNotifier(AdEventDispatcher owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (type) {
            case 1:
                AdListener listener = owner.ad.listener;
                if (listener != null) {
                    owner.ad.log("notify AdImpression");
                    listener.onAdImpression(owner.ad);
                }
                break;
            case 2:
                AdListener listener1 = owner.ad.listener;
                if (listener1 != null) {
                    owner.ad.log("notify AdClicked");
                    listener1.onAdClicked(owner.ad);
                }
                break;
            case 3:
                AdListener listener2 = owner.ad.listener;
                // The reward goes out only if the listener implements AdRewardedListener. Any
                // other listener ignores this event without an error.
                if (listener2 != null && listener2 instanceof AdRewardedListener) {
                    owner.ad.log("notify AdRewarded");
                    ((AdRewardedListener) listener2).onAdRewarded(owner.ad);
                }
                break;
            default:
                AdListener listener3 = owner.ad.listener;
                if (listener3 != null) {
                    owner.ad.log("notify AdExpired");
                    listener3.onAdExpired(owner.ad);
                }
                break;
            // Case 0 is the last label and has no break, so it simply ends the switch.
            case 0:
                AdListener loadListener = owner.ad.listener;
                if (loadListener != null) {
                    owner.ad.log("notify AdLoaded");
                    loadListener.onAdLoaded(owner.ad);
                }
        }
    }
}
