/*
 * Builds, on invoke, a banner log line for a load failure, a collapse or an impression, casting an
 * untyped payload to the type that kind expects.
 */
package com.drabenex.xmediator.mediation.melvelix.banner;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

import kotlin.jvm.functions.Function0;

public final class MelveLixBannerErrorLog implements Function0 {
    public final int kind;
    public final Object payload;

    public MelveLixBannerErrorLog(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object obj = this.payload;
        // Kind 0 needs a LevelPlayAdError, 1 needs a LevelPlayAdInfo, and any other value needs
        // ImpressionData; a wrong type throws ClassCastException, while null prints as null.
        switch (this.kind) {
            case 0:
                return "~Banner onAdLoadFailed: " + ((LevelPlayAdError) obj);
            case 1:
                return "~Banner onAdCollapsed: " + ((LevelPlayAdInfo) obj);
            default:
                return "~Banner onAdImpression: " + ((ImpressionData) obj);
        }
    }
}
