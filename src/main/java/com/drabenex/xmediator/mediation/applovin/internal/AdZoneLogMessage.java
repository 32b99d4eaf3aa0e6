/*
 * Builds a log message about an AppLovin ad's zone only when invoke runs. The variant picks the
 * event text: 0 to 4 cover plain ad events (received, hidden, displayed, clicked, and
 * showAndRender with the ad type), while 5 to 8 and any other value cover rewarded events.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;

import kotlin.jvm.functions.Function0;

public final class AdZoneLogMessage implements Function0 {
    /**
     * Selects the message text; any value above 8, or below 0, falls through to the rewarded
     * videoPlaybackBegan text.
     */
    public final int variant;

    public final AppLovinAd ad;

    public AdZoneLogMessage(AppLovinAd appLovinAd, int variant) {
        this.variant = variant;
        this.ad = appLovinAd;
    }

    @Override
    public final Object invoke() {
        AppLovinAd appLovinAd = this.ad;
        // Only the two click variants and the default accept a null ad and print "null" for the
        // zone. Every other variant reads the zone id from the ad directly, so for those the ad
        // must be non-null.
        switch (this.variant) {
            case 0:
                return "adReceived zoneId: " + appLovinAd.getZoneId();
            case 1:
                return "adHidden zoneId: " + appLovinAd.getZoneId();
            case 2:
                return "adDisplayed zoneId: " + appLovinAd.getZoneId();
            case 3:
                return new StringBuilder("adClicked zoneId: ")
                        .append(appLovinAd != null ? appLovinAd.getZoneId() : null).toString();
            case 4:
                AppLovinInterstitialAdapter.Companion companion = AppLovinInterstitialAdapter.INSTANCE;
                return "showAndRender zoneId: " + appLovinAd.getZoneId() + " type: " + appLovinAd.getType();
            case 5:
                return "Rewarded adReceived zoneId: " + appLovinAd.getZoneId();
            case 6:
                return "Rewarded adDisplayed zoneId: " + appLovinAd.getZoneId();
            case 7:
                return new StringBuilder("Rewarded adClicked zoneId: ")
                        .append(appLovinAd != null ? appLovinAd.getZoneId() : null).toString();
            case 8:
                return "Rewarded adHidden zoneId: " + appLovinAd.getZoneId();
            default:
                return new StringBuilder("Rewarded videoPlaybackBegan zoneId: ")
                        .append(appLovinAd != null ? appLovinAd.getZoneId() : null).toString();
        }
    }
}
