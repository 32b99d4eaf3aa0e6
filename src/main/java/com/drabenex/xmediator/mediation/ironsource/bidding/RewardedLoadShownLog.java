/*
 * Builds, on invoke, a log line saying a rewarded ad was loaded (kind 0) or shown (any other
 * kind), with the ad's info.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding;

import com.unity3d.ironsourceads.rewarded.RewardedAd;

import kotlin.jvm.functions.Function0;

public final class RewardedLoadShownLog implements Function0 {
    public final int kind;
    public final RewardedAd ad;

    public RewardedLoadShownLog(RewardedAd rewardedAd, int kind) {
        this.kind = kind;
        this.ad = rewardedAd;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        RewardedAd rewardedAd = this.ad;
        switch (this.kind) {
            // Here kind 0 means loaded, while InterstitialShownLoadedLog uses 0 for shown.
            case 0:
                return "onRewardedAdLoaded: " + rewardedAd.getAdInfo();
            default:
                return "onRewardedAdShown: " + rewardedAd.getAdInfo();
        }
    }
}
