/*
 * Builds a rewarded-ad event label from an AppLovinAd's zone id each time invoke runs, so the zone
 * id is read then rather than when the label is created.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;

import kotlin.jvm.functions.Function0;

/**
 * Rewarded event label. Kind 0 is adClicked, 1 is Rewarded adReceived, 2 is Rewarded adHidden, and
 * any other value is Rewarded videoPlaybackBegan.
 */
public final class RewardedAdEventLabel implements Function0 {
    public final int kind;
    public final AppLovinAd ad;

    public RewardedAdEventLabel(AppLovinAd appLovinAd, int kind) {
        this.kind = kind;
        this.ad = appLovinAd;
    }

    @Override
    public final Object invoke() {
        // Cases 0 and the default guard against a null ad and print "zoneId: null"; cases 1 and 2
        // call getZoneId directly and throw NullPointerException when ad is null.
        switch (kind) {
            case 0:
                AppLovinAd appLovinAd = ad;
                StringBuilder sb = new StringBuilder();
                sb.append("adClicked zoneId: ");
                sb.append(appLovinAd != null ? appLovinAd.getZoneId() : null);
                return sb.toString();
            case 1:
                return "Rewarded adReceived zoneId: " + ad.getZoneId();
            case 2:
                return "Rewarded adHidden zoneId: " + ad.getZoneId();
            default:
                // A kind of 7 with a null ad yields "Rewarded videoPlaybackBegan zoneId: null".
                AppLovinAd appLovinAd4 = ad;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("Rewarded videoPlaybackBegan zoneId: ");
                sb2.append(appLovinAd4 != null ? appLovinAd4.getZoneId() : null);
                return sb2.toString();
        }
    }
}
