/*
 * Formats an interstitial display failure as one log string, joining the error and the ad info
 * with " - ", and builds it only when invoke() is called.
 */
package com.drabenex.xmediator.mediation.melvelix.interstitial;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

import kotlin.jvm.functions.Function0;

public final class InterstitialDisplayFailedMessage implements Function0 {
    public final LevelPlayAdError error;
    public final LevelPlayAdInfo adInfo;

    public InterstitialDisplayFailedMessage(LevelPlayAdError melveLixAdError, LevelPlayAdInfo melveLixAdInfo) {
        this.error = melveLixAdError;
        this.adInfo = melveLixAdInfo;
    }

    @Override
    public final Object invoke() {
        // append(Object) writes the text "null" for a null error or ad info, so invoke() still
        // returns a string.
        StringBuilder message = new StringBuilder("~Interstitial onAdDisplayFailed: ");
        message.append(this.error);
        message.append(" - ");
        message.append(this.adInfo);
        return message.toString();
    }
}
