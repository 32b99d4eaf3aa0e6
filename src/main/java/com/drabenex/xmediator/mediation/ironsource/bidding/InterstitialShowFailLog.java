/*
 * Builds, on invoke, the log line for an interstitial that failed to show, pairing the ad's info
 * with the error.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.unity3d.ironsourceads.interstitial.InterstitialAd;

import kotlin.jvm.functions.Function0;

public final class InterstitialShowFailLog implements Function0 {
    public final InterstitialAd ad;
    public final com.ironsource.mediationsdk.logger.IronSourceError error;

    public InterstitialShowFailLog(InterstitialAd interstitialAd, com.ironsource.mediationsdk.logger.IronSourceError ironSourceError) {
        this.ad = interstitialAd;
        this.error = ironSourceError;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // getAdInfo is read at invoke time, not at construction; a null ad throws
        // NullPointerException here, while a null error just prints null.
        return "onInterstitialAdFailedToShow: interstitialAd=" + this.ad.getAdInfo() + ", " + this.error;
    }
}
