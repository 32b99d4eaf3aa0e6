/*
 * Builds an event label from an AppLovinAd each time invoke runs, picking showAndRender, adHidden
 * or Rewarded adClicked text by i.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;

import kotlin.jvm.functions.Function0;

public final class AdShowAndHiddenLabel implements Function0 {
    public final int i;
    public final AppLovinAd ad;

    public AdShowAndHiddenLabel(AppLovinAd appLovinAd, int i) {
        this.i = i;
        this.ad = appLovinAd;
    }

    @Override
    public final Object invoke() {
        // Case 0 also appends the ad type after the zone id.
        switch (i) {
            case 0:
                AppLovinAd appLovinAd = ad;
                ZoneStateRegistry zoneStateRegistry = AppLovinInterstitialAdapter.zoneStates;
                return "showAndRender zoneId: " + appLovinAd.getZoneId() + " type: " + appLovinAd.getType();
            case 1:
                AppLovinAd appLovinAd2 = ad;
                return "adHidden zoneId: " + appLovinAd2.getZoneId();
            // Only this branch tolerates a null ad, writing "Rewarded adClicked zoneId: null";
            // cases 0 and 1 call getZoneId directly and throw NullPointerException on null.
            default:
                AppLovinAd appLovinAd3 = ad;
                StringBuilder sb = new StringBuilder();
                sb.append("Rewarded adClicked zoneId: ");
                sb.append(appLovinAd3 != null ? appLovinAd3.getZoneId() : null);
                return sb.toString();
        }
    }
}
