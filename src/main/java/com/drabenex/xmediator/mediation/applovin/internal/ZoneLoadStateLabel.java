/*
 * Builds an AppLovinInterstitialAdapter zone label on invoke from the owner's loadParams.zoneId; i
 * chooses an onLoaded, onDestroy or loadNextAdForZoneId text.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class ZoneLoadStateLabel implements Function0 {
    public final int i;
    public final AppLovinInterstitialAdapter owner;

    public ZoneLoadStateLabel(AppLovinInterstitialAdapter appLovinInterstitialAdapter, int i) {
        this.i = i;
        this.owner = appLovinInterstitialAdapter;
    }

    @Override
    public final Object invoke() {
        switch (i) {
            case 0:
                AppLovinInterstitialAdapter appLovinInterstitialAdapter = owner;
                ZoneStateRegistry zoneStateRegistry = AppLovinInterstitialAdapter.zoneStates;
                // A null owner or loadParams throws NullPointerException here, as in every branch.
                return "onLoaded zoneId: " + appLovinInterstitialAdapter.loadParams.zoneId;
            case 1:
                AppLovinInterstitialAdapter appLovinInterstitialAdapter2 = owner;
                ZoneStateRegistry zoneStateRegistry2 = AppLovinInterstitialAdapter.zoneStates;
                // Adds owner.loadRequested as the wasAdded value, e.g. "onDestroy zoneId: z1
                // wasAdded: true" when loadRequested is true.
                return "onDestroy zoneId: " + appLovinInterstitialAdapter2.loadParams.zoneId + " wasAdded: " + appLovinInterstitialAdapter2.loadRequested;
            default:
                AppLovinInterstitialAdapter appLovinInterstitialAdapter3 = owner;
                ZoneStateRegistry zoneStateRegistry3 = AppLovinInterstitialAdapter.zoneStates;
                // Any i other than 0 or 1, for example 5 or -2, lands here; the id is read when
                // invoke runs.
                return "loadNextAdForZoneId: " + appLovinInterstitialAdapter3.loadParams.zoneId;
        }
    }
}
