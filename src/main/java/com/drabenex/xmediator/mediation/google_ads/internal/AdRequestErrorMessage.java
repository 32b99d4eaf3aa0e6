/*
 * Turns an Either result into a deferred error message, with the kind choosing how the Either is
 * read.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.weldedor.android.xmediator.core.internal.SdkInitCoroutine;

import kotlin.jvm.functions.Function0;

public final class AdRequestErrorMessage implements Function0 {
    public final int kind;
    public final Either result;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 and 1 cast the result to Either.Error and its error to AdapterLoadError. They
        // require a failed Either that carries that error type, or invoke() throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return "Failed to resolve ad request: " + ((AdapterLoadError) ((Either.Error) this.result).getError()).getMessage();
            case 1:
                return "Failed to resolve ad request: " + ((AdapterLoadError) ((Either.Error) this.result).getError()).getMessage();
            default:
                // Every other kind hands the whole Either to SdkInitCoroutine.initFailureMessage,
                // which does the formatting.
                return SdkInitCoroutine.initFailureMessage(this.result);
        }
    }

    public AdRequestErrorMessage(Either either, int i) {
        this.kind = i;
        this.result = either;
    }
}
