/*
 * Loads and shows an Ad Manager rewarded ad using one of three request variants. load builds the
 * request with the variant's factory and gives the SDK a GamRewardedLoadCallback of the same kind,
 * which stores the loaded ad in rewardedAd and marks this object loaded. show installs a
 * GamAdCallback for the holder and shows the ad with an earned-reward listener, or reports a show
 * failure to the holder's presenter when nothing is stored. destroy detaches the content callback
 * and drops the ad. Variant values other than 0 and 1 act as 2.
 */
package adnetwork.gam;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import adcore.AdNetworkConfig;
import adcore.AdOptions;
import adcore.AdProcess;
import adcore.AdProcessHolder;
import adcore.FullscreenAd;
import errors.AdFailure;
import gamsecondary.SecondaryRequestFactory;
import gamtertiary.TertiaryRequestFactory;
import handlers.RewardHandler;
import io.bidmachine.AdsFormat;
import loading.LoadCallback;
import presentation.AdPresenter;
import rewards.RewardListener;

public final class GamRewardedAd extends FullscreenAd {
    public final int variant;
    /**
     * Set by GamRewardedLoadCallback on success. Null before a load completes and after destroy.
     */
    public RewardedAd rewardedAd;

    public GamRewardedAd(AdNetworkConfig networkConfig, AdsFormat format, AdOptions adOptions, int variant) {
        super(networkConfig, format, adOptions);
        this.variant = variant;
    }

    @Override
    public final void destroy() {
        // Detaches the content callback before dropping the ad, so the SDK stops reaching the old
        // holder. A call with no ad stored does nothing.
        switch (variant) {
            case 0:
                if (this.rewardedAd != null) {
                    this.rewardedAd.setFullScreenContentCallback(null);
                    this.rewardedAd = null;
                    break;
                }
                break;
            case 1:
                if (this.rewardedAd != null) {
                    this.rewardedAd.setFullScreenContentCallback(null);
                    this.rewardedAd = null;
                    break;
                }
                break;
            default:
                if (this.rewardedAd != null) {
                    this.rewardedAd.setFullScreenContentCallback(null);
                    this.rewardedAd = null;
                    break;
                }
                break;
        }
    }

    @Override
    public final void load(Context context, LoadCallback callback) {
        switch (variant) {
            case 0:
                // Passing this object as the callback's owner is how the loaded ad gets back into
                // rewardedAd.
                RewardedAd.load(context, this.options.adUnitId, GamRequestFactory.build(params, this.options), new GamRewardedLoadCallback(this, callback, 0));
                break;
            case 1:
                RewardedAd.load(context, this.options.adUnitId, SecondaryRequestFactory.build(params, this.options), new GamRewardedLoadCallback(this, callback, 1));
                break;
            default:
                RewardedAd.load(context, this.options.adUnitId, TertiaryRequestFactory.build(params, this.options), new GamRewardedLoadCallback(this, callback, 2));
                break;
        }
    }

    @Override
    public final void show(Activity context, AdProcessHolder holder) {
        // As with the interstitial, the content callback is set before show. A missing ad is
        // reported to the holder's presenter, with the holder cast to AdProcess, so any other
        // holder type throws ClassCastException.
        switch (variant) {
            case 0:
                if (this.rewardedAd != null) {
                    this.rewardedAd.setFullScreenContentCallback(new GamAdCallback(holder, 0));
                    // A fresh reward listener is built on each show: RewardListener(1) for variant
                    // 0, RewardListener(25) for variant 1, and RewardHandler(1) for any other
                    // variant.
                    OnUserEarnedRewardListener rewardListener = new RewardListener(1);
                    this.rewardedAd.show(context, rewardListener);
                    break;
                } else {
                    AdFailure adError = AdFailure.fromMessage("InternalGAM rewarded object is null or not loaded");
                    ((AdPresenter) ((AdProcess) holder).presenter).onShowFailed(adError);
                    break;
                }
            case 1:
                if (this.rewardedAd != null) {
                    this.rewardedAd.setFullScreenContentCallback(new GamAdCallback(holder, 1));
                    OnUserEarnedRewardListener rewardListener = new RewardListener(25);
                    this.rewardedAd.show(context, rewardListener);
                    break;
                } else {
                    AdFailure adError = AdFailure.fromMessage("InternalGAM rewarded object is null or not loaded");
                    ((AdPresenter) ((AdProcess) holder).presenter).onShowFailed(adError);
                    break;
                }
            default:
                if (this.rewardedAd != null) {
                    this.rewardedAd.setFullScreenContentCallback(new GamAdCallback(holder, 2));
                    OnUserEarnedRewardListener rewardListener = new RewardHandler(1);
                    this.rewardedAd.show(context, rewardListener);
                    break;
                } else {
                    AdFailure adError = AdFailure.fromMessage("InternalGAM rewarded object is null or not loaded");
                    ((AdPresenter) ((AdProcess) holder).presenter).onShowFailed(adError);
                    break;
                }
        }
    }
}
