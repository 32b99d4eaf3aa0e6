/*
 * Builds an AppLovinRewardedAdapter2 zone label on invoke from the owner's loadParams.zoneId, with
 * i choosing among destroy, early-release and already-loaded texts.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class RewardedZoneLifecycleLabel implements Function0 {
    public final int i;
    public final AppLovinRewardedAdapter2 owner;

    public RewardedZoneLifecycleLabel(AppLovinRewardedAdapter2 appLovinRewardedAdapter2, int i) {
        this.i = i;
        this.owner = appLovinRewardedAdapter2;
    }

    @Override
    public final Object invoke() {
        switch (i) {
            case 0:
                AppLovinRewardedAdapter2 appLovinRewardedAdapter2 = owner;
                ZoneStateRegistry zoneStateRegistry = AppLovinRewardedAdapter2.zoneStates;
                // loadRequested prints as the wasAdded value, e.g. "Rewarded onDestroy zoneId: z1
                // wasAdded: false" when loadRequested is false.
                return "Rewarded onDestroy zoneId: " + appLovinRewardedAdapter2.loadParams.zoneId + " wasAdded: " + appLovinRewardedAdapter2.loadRequested;
            case 1:
                AppLovinRewardedAdapter2 appLovinRewardedAdapter22 = owner;
                ZoneStateRegistry zoneStateRegistry2 = AppLovinRewardedAdapter2.zoneStates;
                // Unlike the other texts this one has no "Rewarded" prefix.
                return "Early release of zoneId " + appLovinRewardedAdapter22.loadParams.zoneId;
            default:
                AppLovinRewardedAdapter2 appLovinRewardedAdapter23 = owner;
                ZoneStateRegistry zoneStateRegistry3 = AppLovinRewardedAdapter2.zoneStates;
                // Any i above 1, or any negative i, lands here and hands a_2.t the seed "Rewarded
                // zoneId: ", the zone id and " already loaded".
                return android.support.v4.media.a_2.t(new StringBuilder("Rewarded zoneId: "),
                        appLovinRewardedAdapter23.loadParams.zoneId, " already loaded");
        }
    }
}
