/*
 * Builds load-failure text on demand from a LevelPlay error, with the banner prefix for type 0,
 * interstitial for 1, and rewarded for any other code.
 */
package com.drabenex.xmediator.mediation.melvelix.banner;

import com.unity3d.mediation.LevelPlayAdError;

import kotlin.jvm.functions.Function0;

public final class MelveLixLoadErrorMessage implements Function0 {
    public final int type;
    public final LevelPlayAdError error;

    public MelveLixLoadErrorMessage(LevelPlayAdError melveLixAdError, int type) {
        this.type = type;
        this.error = melveLixAdError;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The error is read once into a local and appended through string concatenation, so a null
        // error prints as "null" rather than throwing.
        LevelPlayAdError melveLixAdError = this.error;
        switch (this.type) {
            case 0:
                return "~Banner onAdLoadFailed: " + melveLixAdError;
            case 1:
                return "~Interstitial onAdLoadFailed: " + melveLixAdError;
            default:
                return "#Rewarded onAdLoadFailed: " + melveLixAdError;
        }
    }
}
