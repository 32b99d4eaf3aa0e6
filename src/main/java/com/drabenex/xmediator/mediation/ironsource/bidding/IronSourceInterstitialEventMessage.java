/*
 * Builds an interstitial event message on demand from an InterstitialAd's ad info. Codes 0 to 2
 * give shown, dismissed and clicked, and any other code gives loaded.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding;

import com.unity3d.ironsourceads.interstitial.InterstitialAd;

import kotlin.jvm.functions.Function0;

public final class IronSourceInterstitialEventMessage implements Function0 {
    public final int type;
    public final InterstitialAd ad;

    public IronSourceInterstitialEventMessage(InterstitialAd interstitialAd, int type) {
        this.type = type;
        this.ad = interstitialAd;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // The ad must be non-null because getAdInfo is called on it, and that call happens
                // only when invoke runs.
                return "onInterstitialAdShown: " + this.ad.getAdInfo();
            case 1:
                return "onInterstitialAdDismissed: " + this.ad.getAdInfo();
            case 2:
                return "onInterstitialAdClicked: " + this.ad.getAdInfo();
            default:
                return "onInterstitialAdLoaded: " + this.ad.getAdInfo();
        }
    }
}
