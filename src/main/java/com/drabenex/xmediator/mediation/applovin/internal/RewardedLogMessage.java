/*
 * Builds a rewarded-ad log line lazily from an AppLovin ad and a reward response map. kind 0
 * reports a rejected reward, 1 a verified one, and any other value an over-quota case.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class RewardedLogMessage implements Function0 {

    public final int kind;
    public final AppLovinAd ad;
    public final Map response;

    public RewardedLogMessage(AppLovinAd appLovinAd, Map map, int kind) {
        this.kind = kind;
        this.ad = appLovinAd;
        this.response = map;
    }

    @Override public final Object invoke() {
        StringBuilder sb;
        AppLovinAd appLovinAd;
        switch (kind) {
            case 0:
                sb = new StringBuilder();
                sb.append("Rewarded userRewardRejected zoneId: ");
                appLovinAd = ad;
                sb.append(appLovinAd != null ? appLovinAd.getZoneId() : null);
                sb.append(" response: ");
                // The map is appended through its toString, so a null response prints as "null".
                sb.append(response);
                return sb.toString();
            case 1:
                // This branch does not check ad for null, unlike the other two, so a null ad
                // throws NullPointerException when the message is built.
                return "Rewarded userRewardVerified zoneId: " + ad.getZoneId() + " response: " + response;
            default:
                sb = new StringBuilder();
                sb.append("Rewarded userOverQuota zoneId: ");
                appLovinAd = ad;
                sb.append(appLovinAd != null ? appLovinAd.getZoneId() : null);
                sb.append(" response: ");
                sb.append(response);
                return sb.toString();
        }
    }
    
}
