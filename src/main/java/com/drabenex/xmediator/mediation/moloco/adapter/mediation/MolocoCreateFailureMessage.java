/*
 * Builds, when invoked, the log text for a failed ad creation from an ad unit id, an error code
 * and a description, with the ad format chosen by index. The string is assembled inside invoke
 * rather than in the constructor, so nothing is formatted unless a caller evaluates the supplier.
 */
package com.drabenex.xmediator.mediation.moloco.adapter.mediation;

import kotlin.jvm.functions.Function0;

public final class MolocoCreateFailureMessage implements Function0<String> {
    // Selects the ad format named in the message: 0 banner, 1 interstitial, otherwise rewarded.
    public final int index;
    public final String adUnitId;
    public final int code;
    public final String description;

    /**
     * Index is the last argument here even though it is the first field set; a null adUnitId or
     * description appears in the text as null.
     */
    public MolocoCreateFailureMessage(String adUnitId, int code, String description, int index) {
        this.index = index;
        this.adUnitId = adUnitId;
        this.code = code;
        this.description = description;
    }

    @Override // kotlin.jvm.functions.Function0
    public final String invoke() {
        // Example: adUnitId u1, code 3, description timeout and index 1 give "Failed to create
        // interstitial: u1 - code: 3 - description: timeout". Any index other than 0 or 1,
        // negatives included, takes the rewarded wording.
        switch (this.index) {
            case 0:
                return new StringBuilder("Failed to create banner: ").append(this.adUnitId).append(" - code: ").append(this.code).append(" - description: ").append(this.description).toString();
            case 1:
                return new StringBuilder("Failed to create interstitial: ").append(this.adUnitId).append(" - code: ").append(this.code).append(" - description: ").append(this.description).toString();
            default:
                return new StringBuilder("Failed to create rewarded: ").append(this.adUnitId).append(" - code: ").append(this.code).append(" - description: ").append(this.description).toString();
        }
    }
}
