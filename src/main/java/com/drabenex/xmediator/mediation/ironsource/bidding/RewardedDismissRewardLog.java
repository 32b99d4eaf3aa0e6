/*
 * Builds, on invoke, a log line saying a rewarded ad was dismissed (kind 0) or earned its user a
 * reward (any other kind).
 */
package com.drabenex.xmediator.mediation.ironsource.bidding;

import com.unity3d.ironsourceads.rewarded.RewardedAd;

import kotlin.jvm.functions.Function0;

public final class RewardedDismissRewardLog implements Function0 {
    public final int kind;
    public final RewardedAd ad;

    public RewardedDismissRewardLog(RewardedAd rewardedAd, int kind) {
        this.kind = kind;
        this.ad = rewardedAd;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        RewardedAd rewardedAd = this.ad;
        switch (this.kind) {
            case 0:
                return "onRewardedAdDismissed: " + rewardedAd.getAdInfo();
            default:
                // Reached for every kind except 0, so a kind of 1 and a kind of -1 both log the
                // reward event.
                return "onUserEarnedReward: " + rewardedAd.getAdInfo();
        }
    }
}
