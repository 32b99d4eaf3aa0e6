/*
 * Builds, only when invoked, a log line for an IronSource banner click, an interstitial dismissal
 * or a rewarded click, chosen by kind.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding;

import com.unity3d.ironsourceads.banner.BannerAdView;
import com.unity3d.ironsourceads.interstitial.InterstitialAd;
import com.unity3d.ironsourceads.rewarded.RewardedAd;

import kotlin.jvm.functions.Function0;

public final class AdClickDismissLog implements Function0 {
    /**
     * Kind 0 needs a BannerAdView payload, 1 needs an InterstitialAd, and any other value needs a
     * RewardedAd; a mismatch throws ClassCastException, and a null payload throws
     * NullPointerException on getAdInfo.
     */
    public final int kind;
    public final Object payload;

    public AdClickDismissLog(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object obj = this.payload;
        switch (this.kind) {
            case 0:
                return "onBannerAdClicked: " + ((BannerAdView) obj).getAdInfo();
            case 1:
                return "onInterstitialAdDismissed: " + ((InterstitialAd) obj).getAdInfo();
            default:
                return "onRewardedAdClicked: " + ((RewardedAd) obj).getAdInfo();
        }
    }
}
