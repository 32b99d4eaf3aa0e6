/*
 * Builds the log line for an ad blocked by ad quality, and the concatenation runs only when invoke
 * is called. Kind picks the wording: 0, 4 and 5 include the mediation name and ad unit id, while 1
 * to 3 give only the ad unit id. Kinds 6 and 7 carry banner and interstitial markers, and every
 * other kind uses the rewarded marker.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo;

import kotlin.jvm.functions.Function0;

public final class AdBlockedLogMessage implements Function0<String> {
    public final int kind;
    public final AdQualityAdBlockedInfo blockedInfo;
    public final AdQualityAdInfo adInfo;

    public AdBlockedLogMessage(AdQualityAdInfo adQualityAdInfo, AdQualityAdBlockedInfo adQualityAdBlockedInfo, int kind) {
        this.kind = kind;
        this.adInfo = adQualityAdInfo;
        this.blockedInfo = adQualityAdBlockedInfo;
    }

    @Override // kotlin.jvm.functions.Function0
    public final String invoke() {
        switch (this.kind) {
            case 0:
                // The blocked info is appended through string conversion, so a null value prints
                // as "null" instead of failing; adInfo, however, must be non-null because its
                // getters are called.
                return "onAdBlocked: " + this.adInfo.getMediation() + " : " + this.adInfo.getAdUnitId() + ". Info: " + this.blockedInfo;
            case 1:
                return "onAdBlocked for adUnit: " + this.adInfo.getAdUnitId() + ". Info: " + this.blockedInfo;
            case 2:
                return "onAdBlocked for adUnit: " + this.adInfo.getAdUnitId() + ". Info: " + this.blockedInfo;
            case 3:
                return "onAdBlocked for adUnit: " + this.adInfo.getAdUnitId() + ". Info: " + this.blockedInfo;
            case 4:
                return "onAdBlocked: " + this.adInfo.getMediation() + " : " + this.adInfo.getAdUnitId() + ". Info: " + this.blockedInfo;
            case 5:
                return "onAdBlocked: " + this.adInfo.getMediation() + " : " + this.adInfo.getAdUnitId() + ". Info: " + this.blockedInfo;
            case 6:
                return "~Banner onAdBlocked for adUnitId: " + this.adInfo.getAdUnitId() + ". Info: " + this.blockedInfo;
            case 7:
                return "~Interstitial onAdBlocked for adUnitId: " + this.adInfo.getAdUnitId() + ". Info: " + this.blockedInfo;
            // Any kind above 7, or any negative kind, falls through to the rewarded wording.
            default:
                return "#Rewarded onAdBlocked for adUnitId: " + this.adInfo.getAdUnitId() + ". Info: " + this.blockedInfo;
        }
    }
}
