/*
 * Wraps the application's manual rewarded video listener and forwards each callback when one was
 * given. onAdReady plays the role that onAdAvailable has in RewardedVideoListenerAdapter. The
 * ready ad is converted to AdInfoData and handed to MRGSIronSourceImpl.handleAdLoaded, which
 * records its revenue and may update the segment.
 */
package games.my.mrgs.ironsource.internal;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import games.my.mrgs.ironsource.MRGSIronSource;

/**
 * Forwards the manual rewarded video callbacks and reports loaded ads.
 */
public final class RewardedVideoManualListenerAdapter implements LevelPlayRewardedVideoManualListener {

    public final LevelPlayRewardedVideoManualListener listener;

    public RewardedVideoManualListenerAdapter(LevelPlayRewardedVideoManualListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
        if (listener != null) {
            listener.onAdClicked(placement, adInfo);
        }
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdClosed(adInfo);
        }
    }

    /**
     * A failed load carries no AdInfo, so it is passed through without any revenue or segment
     * update.
     */
    @Override
    public void onAdLoadFailed(IronSourceError error) {
        if (listener != null) {
            listener.onAdLoadFailed(error);
        }
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdOpened(adInfo);
        }
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdReady(adInfo);
        }
        // Reporting follows the app's callback. When segments are enabled, each ready ad is saved
        // as the last loaded rewarded video, replacing the previous one.
        if (adInfo != null) {
            MRGSIronSourceImpl impl = (MRGSIronSourceImpl) MRGSIronSource.getInstance();
            AdInfoData data = new AdInfoData(adInfo);
            impl.handleAdLoaded(data);
        }
    }

    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        if (listener != null) {
            listener.onAdRewarded(placement, adInfo);
        }
    }

    @Override
    public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
        if (listener != null) {
            listener.onAdShowFailed(error, adInfo);
        }
    }
}
