/*
 * Builds an AppLovinInterstitialAdapter zone label on invoke from the owner's loadParams.zoneId; i
 * picks an already-loaded, show-failure or preloaded-ad text.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class ZoneAlreadyLoadedLabel implements Function0 {
    public final int i;
    public final AppLovinInterstitialAdapter owner;

    public ZoneAlreadyLoadedLabel(AppLovinInterstitialAdapter appLovinInterstitialAdapter, int i) {
        this.i = i;
        this.owner = appLovinInterstitialAdapter;
    }

    @Override
    public final Object invoke() {
        switch (i) {
            case 0:
                AppLovinInterstitialAdapter appLovinInterstitialAdapter = owner;
                ZoneStateRegistry zoneStateRegistry = AppLovinInterstitialAdapter.zoneStates;
                // Seeds a_2.t with "zoneId: ", the zone id and " already loaded", and returns its
                // result.
                return android.support.v4.media.a_2.t(new StringBuilder("zoneId: "),
                        appLovinInterstitialAdapter.loadParams.zoneId, " already loaded");
            case 1:
                AppLovinInterstitialAdapter appLovinInterstitialAdapter2 = owner;
                ZoneStateRegistry zoneStateRegistry2 = AppLovinInterstitialAdapter.zoneStates;
                // Same call shape as case 0, with "ShowFailed zoneId: " and " NO_LONGER_AVAILABLE"
                // as the pieces around the zone id.
                return android.support.v4.media.a_2.t(new StringBuilder("ShowFailed zoneId: "),
                        appLovinInterstitialAdapter2.loadParams.zoneId, " NO_LONGER_AVAILABLE");
            default:
                AppLovinInterstitialAdapter appLovinInterstitialAdapter3 = owner;
                ZoneStateRegistry zoneStateRegistry3 = AppLovinInterstitialAdapter.zoneStates;
                // Reached for 2 and for every value outside 0 and 1; only this branch builds its
                // text by plain concatenation.
                return "preloadedAds hasAd for zoneId: " + appLovinInterstitialAdapter3.loadParams.zoneId;
        }
    }
}
