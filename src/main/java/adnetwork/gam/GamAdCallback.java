/*
 * Relays the Google Mobile Ads full-screen lifecycle of one ad to the listener it was built with.
 * Clicks and impressions become AdCallbacks notifications, and a dismissal ends and then closes
 * the ad process. A failed show becomes an AdError2 passed to the process's failure callback.
 * Every branch of each variant switch does the same work, so the variant given at construction
 * does not change behaviour. The listener must actually be an AdCallbacks, because every callback
 * casts it to that type.
 */
package adnetwork.gam;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import adflow.AdFailureCallback;
import ads.AdCallbacks;
import ads.AdProcessHolder;
import app.click.AdError2;
import io.bidmachine.AdProcessCallback;
import io.bidmachine.o0_2;

public final class GamAdCallback extends FullScreenContentCallback {

    public final AdProcessHolder listener;

    @Override
    public final void onAdClicked() {
        // Cases 1, 2 and default each raise the same click notification on the listener.
        switch (variant) {
            case 1: {
                ((AdCallbacks) this.listener).notifyClicked();
                break;
            }
            case 2: {
                ((AdCallbacks) this.listener).notifyClicked();
                break;
            }
            default: {
                ((AdCallbacks) this.listener).notifyClicked();
            }
        }

    }

    public final int variant;

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (variant) {
            case 1: {
                // The process is ended before it is closed: processFinished is called on the b of
                // the o0_2 adProcess, then processClosed on the same object, and each case repeats
                // this pair.
                AdCallbacks callbacks = (AdCallbacks) this.listener;
                ((AdProcessCallback) ((o0_2) callbacks.adProcess).b).processFinished();
                ((AdProcessCallback) ((o0_2) callbacks.adProcess).b).processClosed();
                return;
            }
            case 2: {
                AdCallbacks callbacks = (AdCallbacks) this.listener;
                ((AdProcessCallback) ((o0_2) callbacks.adProcess).b).processFinished();
                ((AdProcessCallback) ((o0_2) callbacks.adProcess).b).processClosed();
                return;
            }
            default: {
                AdCallbacks callbacks = (AdCallbacks) this.listener;
                ((AdProcessCallback) ((o0_2) callbacks.adProcess).b).processFinished();
                ((AdProcessCallback) ((o0_2) callbacks.adProcess).b).processClosed();
            }
        }

    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (variant) {
            case 1: {
                // Wraps the platform error with the SHOW_FAILED kind and keeps its numeric code
                // and message, so the adProcess, cast to AdFailureCallback, gets the network's own
                // error details.
                AdError2 error = new AdError2(AdError2.SHOW_FAILED, adError.getCode(), adError.getMessage());
                ((AdFailureCallback) (((AdCallbacks) this.listener).adProcess)).onShowFailed(error);
                break;
            }
            case 2: {
                AdError2 error = new AdError2(AdError2.SHOW_FAILED, adError.getCode(), adError.getMessage());
                ((AdFailureCallback) (((AdCallbacks) this.listener).adProcess)).onShowFailed(error);
                break;
            }
            default: {
                AdError2 error = new AdError2(AdError2.SHOW_FAILED, adError.getCode(), adError.getMessage());
                ((AdFailureCallback) (((AdCallbacks) this.listener).adProcess)).onShowFailed(error);
            }
        }

    }

    @Override
    public final void onAdImpression() {
        switch (variant) {

            case 1: {
                ((AdCallbacks) this.listener).notifyImpression();
                break;
            }
            case 2: {
                ((AdCallbacks) this.listener).notifyImpression();
                break;
            }
            default: {
                ((AdCallbacks) this.listener).notifyImpression();
                break;
            }
        }
    }

    /**
     * The variant only selects among identical branches. The listener is cast to AdCallbacks, or
     * reached through its adProcess for dismissals, when each event arrives rather than here.
     */
    public GamAdCallback(AdProcessHolder listener, int i) {
        this.variant = i;
        this.listener = listener;
    }
}
