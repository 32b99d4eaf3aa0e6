/*
 * Receives rewarded-ad load results and routes them by kind, which one of two constructors sets.
 * The three-argument constructor takes any kind. Kinds 0–2 serve a GamRewardedAd owner and its
 * LoadCallback, storing the ad, marking it loaded and reporting success. Kinds 4, 5 and other
 * values serve the three RewardedAdapter types by attaching a paid-event listener, storing the ad
 * and posting a dispatch task. The two-argument constructor fixes kind 3, where owner is a
 * placement string and results go to the sh0 callback's y1 and z1.
 */
package adnetwork.gam;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.internal.ads.sh0;

import errors.AdFailure;
import app.ads.dispatch.DispatchTask;
import io.bidmachine.ExpirationHandler;
import loading.LoadCallback;

import java.util.Objects;

public final class GamRewardedLoadCallback extends RewardedAdLoadCallback {
    // Selects which owner/callback pair this callback serves.
    public final int kind;
    /**
     * The GamRewardedAd or an adapter for most kinds, but the placement String for kind 3, hence
     * the Object type.
     */
    public final Object owner;
    /**
     * LoadCallback for kinds 0–2 and the sh0 for kind 3; kinds 4 and up never read it.
     */
    public final Object callback;

    /**
     * Accepts any kind and checks nothing, so the kind and argument types must match the casts in
     * its branches.
     */
    public GamRewardedLoadCallback(ExpirationHandler.Listener listener, Object target, int kind) {
        this.kind = kind;
        this.owner = listener;
        this.callback = target;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // Kind 3 converts the error with sh0.E1 and passes the result to z1. Kinds 4 and up post
        // the raw error, with this callback, to the adapter's dispatch, each with its own
        // constant.
        switch (kind) {
            case 0: {
                AdFailure adError = new AdFailure(AdFailure.LOAD_FAILED, loadAdError.getCode(), loadAdError.getMessage());
                ((LoadCallback) this.callback).onLoadFailed();
                break;
            }
            case 1: {
                AdFailure adError = new AdFailure(AdFailure.LOAD_FAILED, loadAdError.getCode(), loadAdError.getMessage());
                ((LoadCallback) this.callback).onLoadFailed();
                break;
            }
            case 2: {
                AdFailure adError = new AdFailure(AdFailure.LOAD_FAILED, loadAdError.getCode(), loadAdError.getMessage());
                ((LoadCallback) this.callback).onLoadFailed();
                break;
            }
            case 3:
                ((sh0) this.callback).z1(sh0.E1(loadAdError));
                break;
            case 4:
                ((gamv1.RewardedAdapter) this.owner).dispatch(new DispatchTask(1, this, loadAdError));
                break;
            case 5:
                ((gamv2.RewardedAdapter) this.owner).dispatch(new DispatchTask(15, this, loadAdError));
                break;
            default:
                ((gamv3.RewardedAdapter) this.owner).dispatch(new DispatchTask(23, this, loadAdError));
                break;
        }
    }

    @Override
    public final void onAdLoaded(Object ad) {
        // Kinds 0–2 store the ad before markLoaded and onLoadSucceeded, so the object already
        // holds it when success is reported. Adapter kinds attach a paid-event listener before
        // storing and dispatching.
        switch (kind) {
            case 0: {
                RewardedAd loadedAd = (RewardedAd) ad;
                GamRewardedAd gamAd = (GamRewardedAd) this.owner;
                gamAd.rewardedAd = loadedAd;
                gamAd.markLoaded();
                ((LoadCallback) this.callback).onLoadSucceeded();
                break;
            }
            case 1: {
                RewardedAd loadedAd = (RewardedAd) ad;
                GamRewardedAd gamAd = (GamRewardedAd) this.owner;
                gamAd.rewardedAd = loadedAd;
                gamAd.markLoaded();
                ((LoadCallback) this.callback).onLoadSucceeded();
                break;
            }
            case 2: {
                RewardedAd loadedAd = (RewardedAd) ad;
                GamRewardedAd gamAd = (GamRewardedAd) this.owner;
                gamAd.rewardedAd = loadedAd;
                gamAd.markLoaded();
                ((LoadCallback) this.callback).onLoadSucceeded();
                break;
            }
            case 3:
                ((sh0) this.callback).y1((RewardedAd) ad, (String) this.owner);
                break;
            case 4: {
                RewardedAd loadedAd = (RewardedAd) ad;
                loadedAd.setOnPaidEventListener(new gamv1.RewardedPaidListener((gamv1.RewardedAdapter) this.owner));
                ((gamv1.RewardedAdapter) this.owner).rewardedAd = loadedAd;
                ((gamv1.RewardedAdapter) this.owner).dispatch(new DispatchTask(2, this, loadedAd));
                break;
            }
            case 5: {
                RewardedAd loadedAd = (RewardedAd) ad;
                loadedAd.setOnPaidEventListener(new gamv2.RewardedPaidListener((gamv2.RewardedAdapter) this.owner));
                ((gamv2.RewardedAdapter) this.owner).rewardedAd = loadedAd;
                ((gamv2.RewardedAdapter) this.owner).dispatch(new DispatchTask(14, this, loadedAd));
                break;
            }
            // Any kind outside 0–5 lands here and must carry a gamv3 RewardedAdapter.
            default: {
                RewardedAd loadedAd = (RewardedAd) ad;
                loadedAd.setOnPaidEventListener(new gamv3.RewardedPaidListener((gamv3.RewardedAdapter) this.owner));
                ((gamv3.RewardedAdapter) this.owner).rewardedAd = loadedAd;
                ((gamv3.RewardedAdapter) this.owner).dispatch(new DispatchTask(24, this, loadedAd));
                break;
            }
        }
    }

    public GamRewardedLoadCallback(sh0 callback, String placement) {
        // Fixes kind 3 and stores the placement in owner, which onAdLoaded later hands to y1.
        this.kind = 3;
        this.owner = placement;
        // A null callback fails here with NullPointerException instead of at the first SDK event.
        Objects.requireNonNull(callback);
        this.callback = callback;
    }
}
