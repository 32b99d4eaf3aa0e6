/*
 * Builds, on invoke, the banner display-failure log line, naming the LevelPlayAdError and the
 * LevelPlayAdInfo that came with it.
 */
package com.drabenex.xmediator.mediation.melvelix.banner;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

import kotlin.jvm.functions.Function0;

public final class MelveLixBannerDisplayFailLog implements Function0 {
    public final LevelPlayAdError error;
    public final LevelPlayAdInfo info;

    public MelveLixBannerDisplayFailLog(LevelPlayAdError melveLixAdError, LevelPlayAdInfo melveLixAdInfo) {
        this.error = melveLixAdError;
        this.info = melveLixAdInfo;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both values go through string concatenation, so either may be null without throwing.
        return "~Banner onAdDisplayFailed: error=" + this.error + ", adInfo=" + this.info;
    }
}
