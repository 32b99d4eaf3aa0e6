/*
 * Builds debug text for AppLovin banner zone events only when invoke runs. The caller picks the
 * event with an integer code, and the string names that event and the ad's zone id.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;

import kotlin.jvm.functions.Function0;

public final class BannerEventLogMessage implements Function0 {
    public final int type;
    public final ZoneBannerAdapter owner;
    public final AppLovinAd ad;

    public BannerEventLogMessage(ZoneBannerAdapter zoneBannerAdapter, AppLovinAd appLovinAd, int type) {
        this.type = type;
        this.owner = zoneBannerAdapter;
        this.ad = appLovinAd;
    }

    @Override
    public final Object invoke() {
        // Codes 0 to 4 map to left application, closed fullscreen, opened fullscreen, received and
        // clicked. Any other code falls through to the clicked text below, so code 4 and an
        // unknown code such as 9 produce the same line.
        int n2 = this.type;
        switch (n2) {
            case 4: {
                this.owner.getClass();
                return "Banner onClicked zoneId: " + this.ad.getZoneId();
            }
            case 3: {
                this.owner.getClass();
                return "Banner adReceived zoneId: " + this.ad.getZoneId();
            }
            case 2: {
                this.owner.getClass();
                return "Banner adOpenedFullscreen zoneId: " + this.ad.getZoneId();
            }
            case 1: {
                this.owner.getClass();
                return "Banner adClosedFullscreen zoneId: " + this.ad.getZoneId();
            }
            case 0: {
                this.owner.getClass();
                return "Banner adLeftApplication zoneId: " + this.ad.getZoneId();
            }
        }
        this.owner.getClass();
        return "Banner onClicked zoneId: " + this.ad.getZoneId();
    }
}
