/*
 * Builds a banner label from an AppLovinAd's zone id on invoke: adOpenedFullscreen when i is 0,
 * adReceived for any other i.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;

import kotlin.jvm.functions.Function0;

public final class BannerOpenedOrReceivedLabel implements Function0 {
    public final int i;
    public final AppLovinBannerAdapter owner;
    public final AppLovinAd ad;

    public BannerOpenedOrReceivedLabel(AppLovinBannerAdapter appLovinBannerAdapter, AppLovinAd appLovinAd, int i) {
        this.i = i;
        this.owner = appLovinBannerAdapter;
        this.ad = appLovinAd;
    }

    @Override
    public final Object invoke() {
        switch (i) {
            case 0:
                // The getClass() call throws NullPointerException for a null owner before any text
                // is built; the owner is not otherwise read.
                owner.getClass();
                return "Banner adOpenedFullscreen zoneId: " + ad.getZoneId();
            default:
                owner.getClass();
                return "Banner adReceived zoneId: " + ad.getZoneId();
        }
    }
}
