/*
 * Builds a reward-verified label from an AppLovinAd's zone id and a fullyWatched flag each time
 * invoke runs.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;

import kotlin.jvm.functions.Function0;

public final class RewardedUserRewardVerifiedMessage implements Function0 {
    public final boolean fullyWatched;
    public final AppLovinAd ad;

    public RewardedUserRewardVerifiedMessage(AppLovinAd appLovinAd, boolean fullyWatched) {
        this.ad = appLovinAd;
        this.fullyWatched = fullyWatched;
    }

    @Override
    public final Object invoke() {
        AppLovinAd appLovinAd = ad;
        StringBuilder sb = new StringBuilder();
        sb.append("Rewarded userRewardVerified zoneId: ");
        // A null ad is tolerated here: with fullyWatched true the text then ends "zoneId: null
        // fullyWatched: true".
        sb.append(appLovinAd != null ? appLovinAd.getZoneId() : null);
        sb.append(" fullyWatched: ");
        sb.append(fullyWatched);
        return sb.toString();
    }
}
