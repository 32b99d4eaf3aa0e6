/*
 * Builds an AppLovinRewardedAdapter2 label on invoke from its loadParams.zoneId, with i choosing
 * between a show-failure text and a zone-added text.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class RewardedShowFailedOrAddedLabel implements Function0 {
    public final int i;
    public final AppLovinRewardedAdapter2 owner;

    public RewardedShowFailedOrAddedLabel(AppLovinRewardedAdapter2 appLovinRewardedAdapter2, int i) {
        this.i = i;
        this.owner = appLovinRewardedAdapter2;
    }

    @Override
    public final Object invoke() {
        switch (i) {
            case 0:
                AppLovinRewardedAdapter2 appLovinRewardedAdapter2 = owner;
                ZoneStateRegistry zoneStateRegistry = AppLovinRewardedAdapter2.zoneStates;
                // Gives a_2.t a builder seeded with "Rewarded ShowFailed zoneId: ", the zone id
                // and " NO_LONGER_AVAILABLE", and returns whatever it yields.
                return android.support.v4.media.a_2.t(new StringBuilder("Rewarded ShowFailed zoneId: "),
                        appLovinRewardedAdapter2.loadParams.zoneId, " NO_LONGER_AVAILABLE");
            default:
                // Any i other than 0 passes the seed "Rewarded zoneId: ", the same zone id and "
                // was added" instead.
                AppLovinRewardedAdapter2 appLovinRewardedAdapter22 = owner;
                ZoneStateRegistry zoneStateRegistry2 = AppLovinRewardedAdapter2.zoneStates;
                return android.support.v4.media.a_2.t(new StringBuilder("Rewarded zoneId: "),
                        appLovinRewardedAdapter22.loadParams.zoneId, " was added");
        }
    }
}
