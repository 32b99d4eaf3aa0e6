/*
 * Builds a reward-outcome label from an AppLovinAd and a response map on each invoke, reading the
 * zone id and the map's text only then.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;

import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Reward outcome label. Kind 0 is userRewardRejected and any other value is userRewardVerified, each
 * followed by the response map's string form.
 */
public final class RewardedUserRewardRejectedLabel implements Function0 {
    public final int kind;
    public final AppLovinAd ad;
    /**
     * Untyped Map; its toString() supplies the text after " response: ".
     */
    public final Map response;

    public RewardedUserRewardRejectedLabel(AppLovinAd appLovinAd, Map map, int kind) {
        this.kind = kind;
        this.ad = appLovinAd;
        this.response = map;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                AppLovinAd appLovinAd = ad;
                StringBuilder sb = new StringBuilder();
                sb.append("Rewarded userRewardRejected zoneId: ");
                // A null ad prints "zoneId: null" here, and a null response prints "response:
                // null".
                sb.append(appLovinAd != null ? appLovinAd.getZoneId() : null);
                sb.append(" response: ");
                sb.append(response);
                return sb.toString();
            default:
                // Unlike kind 0, this branch calls getZoneId without a null check, so a null ad
                // throws NullPointerException.
                return "Rewarded userRewardVerified zoneId: " + ad.getZoneId() + " response: " + response;
        }
    }
}
