/*
 * Builds, on invoke, a log line saying an interstitial was shown (kind 0) or loaded (any other
 * kind), with the ad's info.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding;

import com.unity3d.ironsourceads.interstitial.InterstitialAd;

import kotlin.jvm.functions.Function0;

public final class InterstitialShownLoadedLog implements Function0 {
    public final int kind;
    public final InterstitialAd ad;

    public InterstitialShownLoadedLog(InterstitialAd interstitialAd, int kind) {
        this.kind = kind;
        this.ad = interstitialAd;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        InterstitialAd interstitialAd = this.ad;
        // Any kind other than 0, such as 5, takes the loaded branch; both branches call getAdInfo,
        // so the ad must not be null.
        switch (this.kind) {
            case 0:
                return "onInterstitialAdShown: " + interstitialAd.getAdInfo();
            default:
                return "onInterstitialAdLoaded: " + interstitialAd.getAdInfo();
        }
    }
}
