/*
 * Collects two flags during a rewarded AppLovin ad, which AdDisplayListener reads when the ad is
 * hidden: reward verification, and whether playback ended fully watched. The remaining callbacks
 * only log.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.Map;

public final class RewardTracker implements AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {

    /**
     * Only ever set to true in this class; nothing here resets it between ads.
     */
    public boolean rewardVerified;

    /**
     * Overwritten at each playback end, so a later partially watched end turns it back to false.
     */
    public boolean videoEnded;

    @Override
    public final void userOverQuota(AppLovinAd appLovinAd, Map map) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags.applovinTag, new RewardedLogMessage(appLovinAd, map, 2));
    }

    @Override
    public final void userRewardRejected(AppLovinAd appLovinAd, Map map) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags.applovinTag, new RewardedLogMessage(appLovinAd, map, 0));
    }

    @Override
    public final void userRewardVerified(AppLovinAd appLovinAd, Map map) {
        appLovinAd.getClass();
        // A null ad or map throws NullPointerException before the flag is set, so the reward stays
        // unverified.
        map.getClass();
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags.applovinTag, new RewardedLogMessage(appLovinAd, map, 1));
        this.rewardVerified = true;
    }

    @Override
    public final void validationRequestFailed(AppLovinAd appLovinAd, int i) {
        XMediatorLogger.INSTANCE.error_brL6HTI(LogTags.applovinTag, new ErrorCodeMessage(i, 2));
    }

    @Override
    public final void videoPlaybackBegan(AppLovinAd appLovinAd) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags.applovinTag, new AdZoneLogMessage(appLovinAd, 9));
    }

    @Override
    public final void videoPlaybackEnded(AppLovinAd appLovinAd, double d, boolean z) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags.applovinTag, new DeferredAction(0, appLovinAd, z));
        // The reward uses the fully-watched flag z, not the viewed percentage d.
        this.videoEnded = z;
    }
}
