/*
 * Builds an AppLovinRewardedAdapter2 label on invoke: "Rewarded onShowed zoneId: " or "Rewarded
 * onLoaded zoneId: " followed by the owner's loadParams.zoneId, chosen by i.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class RewardedShowedOrLoadedLabel implements Function0 {
    public final int i;
    public final AppLovinRewardedAdapter2 owner;

    public RewardedShowedOrLoadedLabel(AppLovinRewardedAdapter2 appLovinRewardedAdapter2, int i) {
        this.i = i;
        this.owner = appLovinRewardedAdapter2;
    }

    @Override
    public final Object invoke() {
        // Only 0 yields onShowed; 1 or any other value yields onLoaded.
        switch (i) {
            case 0:
                AppLovinRewardedAdapter2 appLovinRewardedAdapter2 = owner;
                ZoneStateRegistry zoneStateRegistry = AppLovinRewardedAdapter2.zoneStates;
                // The zone id is read from owner.loadParams when invoke runs, so a null loadParams
                // throws NullPointerException here.
                return "Rewarded onShowed zoneId: " + appLovinRewardedAdapter2.loadParams.zoneId;
            default:
                AppLovinRewardedAdapter2 appLovinRewardedAdapter22 = owner;
                ZoneStateRegistry zoneStateRegistry2 = AppLovinRewardedAdapter2.zoneStates;
                return "Rewarded onLoaded zoneId: " + appLovinRewardedAdapter22.loadParams.zoneId;
        }
    }
}
