/*
 * Builds display-failure text on demand from a LevelPlay error and ad info. Type 0 gives the
 * banner text, 1 gives interstitial, and any other code gives rewarded.
 */
package com.drabenex.xmediator.mediation.melvelix.banner;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

import kotlin.jvm.functions.Function0;

public final class MelveLixDisplayErrorMessage implements Function0 {
    public final int type;
    public final LevelPlayAdError error;
    public final LevelPlayAdInfo info;

    public MelveLixDisplayErrorMessage(LevelPlayAdError melveLixAdError, LevelPlayAdInfo melveLixAdInfo, int type) {
        this.type = type;
        this.error = melveLixAdError;
        this.info = melveLixAdInfo;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // The banner text labels both parts as "error=" and ", adInfo=", while the other
                // two join them with " - " and no labels. A null for either value prints as
                // "null".
                StringBuilder sb = new StringBuilder("~Banner onAdDisplayFailed: error=");
                sb.append(this.error);
                sb.append(", adInfo=");
                sb.append(this.info);
                return sb.toString();
            case 1:
                return "~Interstitial onAdDisplayFailed: " + this.error + " - " + this.info;
            default:
                return "#Rewarded onAdDisplayFailed: " + this.error + " - " + this.info;
        }
    }
}
