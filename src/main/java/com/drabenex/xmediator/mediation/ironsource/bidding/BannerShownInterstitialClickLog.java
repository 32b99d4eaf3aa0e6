/*
 * Builds, on invoke, a log line for a shown banner (kind 0) or a clicked interstitial (any other
 * kind) from an untyped payload.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding;

import com.unity3d.ironsourceads.banner.BannerAdView;
import com.unity3d.ironsourceads.interstitial.InterstitialAd;

import kotlin.jvm.functions.Function0;

public final class BannerShownInterstitialClickLog implements Function0 {
    public final int kind;
    public final Object payload;

    public BannerShownInterstitialClickLog(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object obj = this.payload;
        // The payload must be a BannerAdView for kind 0 and an InterstitialAd otherwise, or the
        // cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                return "onBannerAdShown: " + ((BannerAdView) obj).getAdInfo();
            default:
                return "onInterstitialAdClicked: " + ((InterstitialAd) obj).getAdInfo();
        }
    }
}
