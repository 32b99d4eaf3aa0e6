/*
 * Receives interstitial load results from the SDK and routes them by kind. Kinds 0–2 treat
 * listener as the GamInterstitialAd that started the load and target as its LoadCallback. On
 * success the ad is stored on that object, markLoaded runs and then onLoadSucceeded; on failure
 * onLoadFailed is called. Kinds 3, 4 and any other value treat listener as one of three
 * InterstitialAdapter types. On success they attach a paid-event listener, store the ad on the
 * adapter and post a dispatch task; on failure they post a task carrying the error.
 */
package adnetwork.gam;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import errors.AdFailure;
import app.ads.dispatch.DispatchTask;
import io.bidmachine.ExpirationHandler;
import loading.LoadCallback;

public final class GamInterstitialLoadCallback extends AdManagerInterstitialAdLoadCallback {
    // Selects which listener/target pair this callback serves.
    public final int kind;
    /**
     * Declared as ExpirationHandler.Listener, but each branch casts it to the concrete ad or
     * adapter class its kind expects.
     */
    public final ExpirationHandler.Listener listener;
    /**
     * LoadCallback for kinds 0–2; kinds 3 and up never read it.
     */
    public final Object target;

    public GamInterstitialLoadCallback(ExpirationHandler.Listener listener, Object target, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.target = target;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // Kinds 0–2 report to the LoadCallback. Kinds 3 and up post the raw LoadAdError, together
        // with this callback, to the adapter's dispatch, each kind with its own task type or
        // constant.
        switch (kind) {
            case 0: {
                AdFailure adError = new AdFailure(AdFailure.LOAD_FAILED, loadAdError.getCode(), loadAdError.getMessage());
                ((LoadCallback) this.target).onLoadFailed();
                break;
            }
            case 1: {
                AdFailure adError = new AdFailure(AdFailure.LOAD_FAILED, loadAdError.getCode(), loadAdError.getMessage());
                ((LoadCallback) this.target).onLoadFailed();
                break;
            }
            case 2: {
                AdFailure adError = new AdFailure(AdFailure.LOAD_FAILED, loadAdError.getCode(), loadAdError.getMessage());
                ((LoadCallback) this.target).onLoadFailed();
                break;
            }
            case 3:
                ((gamv1.InterstitialAdapter) this.listener).dispatch(new com.mbridge.msdk.config.component.common.metrics.c_2(29, this, loadAdError));
                break;
            case 4:
                ((gamv2.InterstitialAdapter) this.listener).dispatch(new DispatchTask(11, this, loadAdError));
                break;
            default:
                ((gamv3.InterstitialAdapter) this.listener).dispatch(new DispatchTask(21, this, loadAdError));
                break;
        }
    }

    @Override
    public final void onAdLoaded(Object ad) {
        // The ad arrives as Object, and every branch casts it to AdManagerInterstitialAd.
        switch (kind) {
            case 0: {
                AdManagerInterstitialAd loadedAd = (AdManagerInterstitialAd) ad;
                GamInterstitialAd gamAd = (GamInterstitialAd) this.listener;
                // The ad is stored before markLoaded and onLoadSucceeded, so a show started from
                // the success path finds interstitialAd already set.
                gamAd.interstitialAd = loadedAd;
                gamAd.markLoaded();
                ((LoadCallback) this.target).onLoadSucceeded();
                break;
            }
            case 1: {
                AdManagerInterstitialAd loadedAd = (AdManagerInterstitialAd) ad;
                GamInterstitialAd gamAd = (GamInterstitialAd) this.listener;
                gamAd.interstitialAd = loadedAd;
                gamAd.markLoaded();
                ((LoadCallback) this.target).onLoadSucceeded();
                break;
            }
            case 2: {
                AdManagerInterstitialAd loadedAd = (AdManagerInterstitialAd) ad;
                GamInterstitialAd gamAd = (GamInterstitialAd) this.listener;
                gamAd.interstitialAd = loadedAd;
                gamAd.markLoaded();
                ((LoadCallback) this.target).onLoadSucceeded();
                break;
            }
            case 3: {
                AdManagerInterstitialAd loadedAd = (AdManagerInterstitialAd) ad;
                // The paid-event listener is attached before the ad is stored and announced.
                // Revenue events raised once the dispatched task runs therefore already have a
                // receiver.
                loadedAd.setOnPaidEventListener(new gamv1.InterstitialPaidListener((gamv1.InterstitialAdapter) this.listener));
                ((gamv1.InterstitialAdapter) this.listener).interstitialAd = loadedAd;
                ((gamv1.InterstitialAdapter) this.listener).dispatch(new com.mbridge.msdk.config.component.common.metrics.c_2(28, this, loadedAd));
                break;
            }
            case 4: {
                AdManagerInterstitialAd loadedAd = (AdManagerInterstitialAd) ad;
                loadedAd.setOnPaidEventListener(new gamv2.InterstitialPaidListener((gamv2.InterstitialAdapter) this.listener));
                ((gamv2.InterstitialAdapter) this.listener).interstitialAd = loadedAd;
                ((gamv2.InterstitialAdapter) this.listener).dispatch(new DispatchTask(12, this, loadedAd));
                break;
            }
            // Any kind outside 0–4 reaches this branch and must carry a gamv3 InterstitialAdapter.
            default: {
                AdManagerInterstitialAd loadedAd = (AdManagerInterstitialAd) ad;
                loadedAd.setOnPaidEventListener(new gamv3.InterstitialPaidListener((gamv3.InterstitialAdapter) this.listener));
                ((gamv3.InterstitialAdapter) this.listener).interstitialAd = loadedAd;
                ((gamv3.InterstitialAdapter) this.listener).dispatch(new DispatchTask(20, this, loadedAd));
                break;
            }
        }
    }
}
