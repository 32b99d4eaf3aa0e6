/*
 * Builds an AppLovinInterstitialAdapter zone label on invoke from the owner's loadParams.zoneId; i
 * selects a zone-added, onShowed or early-release text.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class ZoneAddedOrShowedLabel implements Function0 {
    public final int i;
    public final AppLovinInterstitialAdapter owner;

    public ZoneAddedOrShowedLabel(AppLovinInterstitialAdapter appLovinInterstitialAdapter, int i) {
        this.i = i;
        this.owner = appLovinInterstitialAdapter;
    }

    @Override
    public final Object invoke() {
        switch (i) {
            case 0:
                AppLovinInterstitialAdapter appLovinInterstitialAdapter = owner;
                ZoneStateRegistry zoneStateRegistry = AppLovinInterstitialAdapter.zoneStates;
                // Hands a_2.t a builder seeded with "zoneId: " plus the zone id and " was added",
                // returning its result as the label.
                return android.support.v4.media.a_2.t(new StringBuilder("zoneId: "),
                        appLovinInterstitialAdapter.loadParams.zoneId, " was added");
            case 1:
                AppLovinInterstitialAdapter appLovinInterstitialAdapter2 = owner;
                ZoneStateRegistry zoneStateRegistry2 = AppLovinInterstitialAdapter.zoneStates;
                // Zone id is read at invoke time, not at construction.
                return "onShowed zoneId: " + appLovinInterstitialAdapter2.loadParams.zoneId;
            default:
                AppLovinInterstitialAdapter appLovinInterstitialAdapter3 = owner;
                ZoneStateRegistry zoneStateRegistry3 = AppLovinInterstitialAdapter.zoneStates;
                // Any other i, such as 2 or -1, gives "Early release of zoneId " followed by the
                // id.
                return "Early release of zoneId " + appLovinInterstitialAdapter3.loadParams.zoneId;
        }
    }
}
