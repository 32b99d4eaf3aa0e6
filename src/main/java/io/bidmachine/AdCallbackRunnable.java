/*
 * Runs one of several deferred actions picked by an integer type, casting the single stored target
 * to the class that action needs. Type 0 closes a shown ad by notifying a full-screen listener
 * and, when duplicate showing is disabled, destroying it. Types 1 to 4 forward the target to
 * static handlers or to an initialization callback, and any other value edits an init request
 * builder.
 */
package io.bidmachine;

import android.content.Context;

import io.bidmachine.protobuf.InitRequest;

public final class AdCallbackRunnable implements Runnable {

    /**
     * Picks the branch in run. The caller must pair it with a target of the matching class, or the
     * cast throws ClassCastException when the task runs.
     */
    public final int type;
    public final Object target;

    public AdCallbackRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (type) {
            case 1:
                AdCridThreadHandler.handle((AdCridThreadHandler) target);
                break;
            case 2:
                AdRequest.initialize((Context) target);
                break;
            case 3:
                NetworkRegistry.notifyCallback((NetworkRegistryCallback) target);
                break;
            case 4:
                ((InitializationCallback) target).onInitialized();
                break;
            default:
                ((InitRequest.Builder) target).setIfa("00000000-0000-0000-0000-000000000000");
                break;
            case 0:
                BidMachineAd ad = ((AdEventDispatcher) target).ad;
                AdListener listener = ad.listener;
                // Only a listener that implements AdFullScreenListener gets onAdClosed. The second
                // argument reports whether the finish event was tracked.
                if (listener != null && listener instanceof AdFullScreenListener) {
                    ad.log("notify AdClosed");
                    ((AdFullScreenListener) listener).onAdClosed(ad, ad.isFinishTracked.get());
                }
                // The destroy step comes after the close notification, so the listener is called
                // before the ad is destroyed.
                if (ad.isDuplicateShowDisabled()) {
                    ad.log("duplicate showing is disabled, starting destroy internally");
                    ad.destroy();
                }
                break;
        }
    }
}
