/*
 * Wraps the application's rewarded video listener and forwards each callback only when a listener
 * was given. onAdAvailable is where a loaded ad is reported: it converts the AdInfo and passes it
 * to MRGSIronSourceImpl.handleAdLoaded, which can update the rewarded video segment.
 */
package games.my.mrgs.ironsource.internal;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import games.my.mrgs.ironsource.MRGSIronSource;

/**
 * Forwards the rewarded video callbacks and reports available ads.
 */
public final class RewardedVideoListenerAdapter implements LevelPlayRewardedVideoListener {

    public final LevelPlayRewardedVideoListener listener;

    public RewardedVideoListenerAdapter(LevelPlayRewardedVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdAvailable(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdAvailable(adInfo);
        }
        // onAdUnavailable carries no AdInfo, so only availability with data reaches the revenue
        // and segment path. A null adInfo is forwarded to the app but not reported.
        if (adInfo != null) {
            MRGSIronSourceImpl impl = (MRGSIronSourceImpl) MRGSIronSource.getInstance();
            AdInfoData data = new AdInfoData(adInfo);
            impl.handleAdLoaded(data);
        }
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

    @Override
    public void onAdOpened(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdOpened(adInfo);
        }
    }

    /**
     * Rewards are only forwarded. Revenue is reported from impressions and loaded ads, not from
     * here.
     */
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

    @Override
    public void onAdUnavailable() {
        if (listener != null) {
            listener.onAdUnavailable();
        }
    }
}
