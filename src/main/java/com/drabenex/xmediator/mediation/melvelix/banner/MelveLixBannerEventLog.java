/*
 * Builds, on invoke, a banner log line for an expansion (kind 0), a load (kind 1) or a display
 * (any other kind), appending the ad info.
 */
package com.drabenex.xmediator.mediation.melvelix.banner;

import com.unity3d.mediation.LevelPlayAdInfo;

import kotlin.jvm.functions.Function0;

public final class MelveLixBannerEventLog implements Function0 {
    public final int kind;
    public final LevelPlayAdInfo info;

    public MelveLixBannerEventLog(LevelPlayAdInfo melveLixAdInfo, int kind) {
        this.kind = kind;
        this.info = melveLixAdInfo;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        LevelPlayAdInfo melveLixAdInfo = this.info;
        // No cast or method call touches the info, so a null value logs as null; kinds such as 2
        // and 9 both log onAdDisplayed.
        switch (this.kind) {
            case 0:
                return "~Banner onAdExpanded: " + melveLixAdInfo;
            case 1:
                return "~Banner onAdLoaded: " + melveLixAdInfo;
            default:
                return "~Banner onAdDisplayed: " + melveLixAdInfo;
        }
    }
}
