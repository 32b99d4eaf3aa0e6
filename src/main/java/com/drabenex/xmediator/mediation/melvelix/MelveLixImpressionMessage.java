/*
 * Builds an impression message on demand for LevelPlay impression data, with type choosing the
 * ad-format prefix. Code 0 reports an unknown format using the data's ad format, 1 and 2 both give
 * the banner prefix, 3 gives interstitial, and any other code gives rewarded.
 */
package com.drabenex.xmediator.mediation.melvelix;

import com.unity3d.mediation.impression.LevelPlayImpressionData;

import kotlin.jvm.functions.Function0;

public final class MelveLixImpressionMessage implements Function0 {
    public final int type;
    public final LevelPlayImpressionData data;

    public MelveLixImpressionMessage(LevelPlayImpressionData melveLixImpressionData, int type) {
        this.type = type;
        this.data = melveLixImpressionData;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                MelveLixImpressionDataHandler melveLixImpressionDataHandler = MelveLixImpressionDataHandler.INSTANCE;
                // data must be non-null here because getAdFormat is called on it; in the other
                // branches a null would print as "null".
                return "Unknown ad type: " + this.data.getAdFormat();
            case 1:
                return "~Banner onAdImpression: " + this.data;
            case 2:
                return "~Banner onAdImpression: " + this.data;
            case 3:
                return "~Interstitial onAdImpression: " + this.data;
            default:
                return "#Rewarded onAdImpression: " + this.data;
        }
    }
}
