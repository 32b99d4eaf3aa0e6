/*
 * Wraps a Google Mobile Ads AdError in a Kotlin Function0, so the show-error description is built
 * only when invoke() runs and not when the object is created.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.google.android.gms.ads.AdError;

import kotlin.jvm.functions.Function0;

public final class AdErrorMessage implements Function0 {
    public final AdError error;
    public final int kind;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every kind takes the same describeShowError call, including values outside 0 to 6, so
        // kind never changes the text. The error is read at invoke time.
        switch (this.kind) {
            case 0:
                return AdEventUtils.describeShowError(this.error);
            case 1:
                return AdEventUtils.describeShowError(this.error);
            case 2:
                return AdEventUtils.describeShowError(this.error);
            case 3:
                return AdEventUtils.describeShowError(this.error);
            case 4:
                return AdEventUtils.describeShowError(this.error);
            case 5:
                return AdEventUtils.describeShowError(this.error);
            case 6:
                return AdEventUtils.describeShowError(this.error);
            default:
                return AdEventUtils.describeShowError(this.error);
        }
    }

    /**
     * The kind comes last, as in the other message classes here.
     */
    public AdErrorMessage(AdError adError, int i) {
        this.kind = i;
        this.error = adError;
    }
}
