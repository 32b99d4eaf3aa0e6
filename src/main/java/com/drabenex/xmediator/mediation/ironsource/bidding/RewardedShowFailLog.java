/*
 * Builds, on invoke, the log line for a rewarded ad that failed to show, joining the ad's info and
 * the error.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.unity3d.ironsourceads.rewarded.RewardedAd;

import kotlin.jvm.functions.Function0;

public final class RewardedShowFailLog implements Function0 {
    public final RewardedAd ad;
    public final com.ironsource.mediationsdk.logger.IronSourceError error;

    public RewardedShowFailLog(RewardedAd rewardedAd, com.ironsource.mediationsdk.logger.IronSourceError ironSourceError) {
        this.ad = rewardedAd;
        this.error = ironSourceError;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The ad must be non-null because getAdInfo is called on it; the error may be null and
        // then prints as null.
        return "onRewardedAdFailedToShow: rewardedAd=" + this.ad.getAdInfo() + ", " + this.error;
    }
}
