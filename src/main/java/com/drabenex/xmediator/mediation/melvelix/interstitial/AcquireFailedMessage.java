/*
 * Builds a failure text from a captured Either.Error each time invoke() is called, choosing one of
 * three forms by kind. Nothing is computed at construction, so the error is read only when the
 * text is requested.
 */
package com.drabenex.xmediator.mediation.melvelix.interstitial;

import com.drabenex.xmediator.core.domain.core.Either;
import com.weldedor.android.xmediator.core.internal.ProviderC;

import kotlin.jvm.functions.Function0;

public final class AcquireFailedMessage implements Function0 {
    // Selects which message invoke() builds.
    public final int kind;
    /**
     * Must be non-null for kinds 0 and 1, because getError() is called on it directly.
     */
    public final Either.Error error;

    public AcquireFailedMessage(Either.Error error, int i) {
        this.kind = i;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 prefix getError() with an interstitial or rewarded label. Any other kind,
        // for example 2 or -1, hands the whole error to ProviderC.describeFailure.
        switch (this.kind) {
            case 0:
                Either.Error error = this.error;
                return "~Interstitial acquire failed: " + error.getError();
            case 1:
                Either.Error error2 = this.error;
                return "#Rewarded acquire failed: " + error2.getError();
            default:
                Either.Error error3 = this.error;
                return ProviderC.describeFailure(error3);
        }
    }
}
