package com.drabenex.xmediator.mediation.moloco.adapter.mediation;

import a0.c_2;

import kotlin.jvm.functions.Function0;

/**
 * Builds the log text for a failed ad creation lazily: nothing is formatted until invoke runs.
 */
public final class MolocoCreateFailureMessage implements Function0 {
    // Selects the ad format named in the message: 0 banner, 1 interstitial, otherwise rewarded.
    public final int index;
    public final String adUnitId;
    public final int code;
    public final String description;

    /**
     * Argument order differs from field order: ad unit id, error code, description, then the
     * format selector.
     */
    public MolocoCreateFailureMessage(String str, int i, String str2, int index) {
        this.index = index;
        this.adUnitId = str;
        this.code = i;
        this.description = str2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Any index other than 0 or 1, negatives included, names the rewarded format.
        switch (this.index) {
            case 0:
                return c_2.w("Failed to create banner: ", this.adUnitId, " - code: ", this.code, " - description: ").append(this.description).toString();
            case 1:
                return c_2.w("Failed to create interstitial: ", this.adUnitId, " - code: ", this.code, " - description: ").append(this.description).toString();
            default:
                return c_2.w("Failed to create rewarded: ", this.adUnitId, " - code: ", this.code, " - description: ").append(this.description).toString();
        }
    }
}
