/*
 * Builds, on invoke, a banner log line for the app being left (kind 0) or for a click (any other
 * kind), appending the LevelPlayAdInfo's string form.
 */
package com.drabenex.xmediator.mediation.melvelix.banner;

import com.unity3d.mediation.LevelPlayAdInfo;

import kotlin.jvm.functions.Function0;

public final class MelveLixBannerClickLog implements Function0 {
    public final int kind;
    public final LevelPlayAdInfo info;

    public MelveLixBannerClickLog(LevelPlayAdInfo melveLixAdInfo, int kind) {
        this.kind = kind;
        this.info = melveLixAdInfo;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        LevelPlayAdInfo melveLixAdInfo = this.info;
        switch (this.kind) {
            case 0:
                // The "~Banner" prefix is shared by all the MelveLix banner log classes here; a
                // null info prints as null.
                return "~Banner onAdLeftApplication: " + melveLixAdInfo;
            default:
                return "~Banner onAdClicked: " + melveLixAdInfo;
        }
    }
}
