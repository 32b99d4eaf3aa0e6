/*
 * Builds a rewarded ad event message on demand from a RewardedAd's ad info. Codes 0 to 3 give
 * reward earned, clicked, shown and loaded, and any other code gives dismissed.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding;

import com.unity3d.ironsourceads.rewarded.RewardedAd;

import kotlin.jvm.functions.Function0;

public final class IronSourceRewardedEventMessage implements Function0 {
    public final int type;
    public final RewardedAd ad;

    public IronSourceRewardedEventMessage(RewardedAd rewardedAd, int type) {
        this.type = type;
        this.ad = rewardedAd;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // getAdInfo is read at invoke time, so the ad must be non-null when the message is
                // produced.
                return "onUserEarnedReward: " + this.ad.getAdInfo();
            case 1:
                return "onRewardedAdClicked: " + this.ad.getAdInfo();
            case 2:
                return "onRewardedAdShown: " + this.ad.getAdInfo();
            case 3:
                return "onRewardedAdLoaded: " + this.ad.getAdInfo();
            default:
                return "onRewardedAdDismissed: " + this.ad.getAdInfo();
        }
    }
}
