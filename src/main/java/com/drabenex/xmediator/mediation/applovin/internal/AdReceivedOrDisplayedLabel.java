package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;

import kotlin.jvm.functions.Function0;

/**
 * Label keyed on an AppLovinAd. Kind 0 is adReceived, 1 is adDisplayed, and any other value is
 * Rewarded adDisplayed. ad must be non-null in every branch.
 */
public final class AdReceivedOrDisplayedLabel implements Function0 {
    public final int kind;
    public final AppLovinAd ad;

    public AdReceivedOrDisplayedLabel(AppLovinAd appLovinAd, int kind) {
        this.kind = kind;
        this.ad = appLovinAd;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return "adReceived zoneId: " + ad.getZoneId();
            case 1:
                return "adDisplayed zoneId: " + ad.getZoneId();
            default:
                return "Rewarded adDisplayed zoneId: " + ad.getZoneId();
        }
    }
}
