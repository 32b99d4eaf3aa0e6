/*
 * Builds a log message for an ad type and exception only when invoked, not at construction. The
 * kind code picks an error or a warning message, each in a failure or an exception variant.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import kotlin.jvm.functions.Function0;

public final class AdLogAction implements Function0 {
    public final int kind;
    public final AdType adType;
    public final Exception exception;

    public AdLogAction(AdType adType, Exception exception, int kind) {
        this.kind = kind;
        this.adType = adType;
        this.exception = exception;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 pick error messages and kind 2 the warning failure message; any other
        // value, negatives included, falls through to the warning exception message.
        switch (kind) {
            case 0:
                return AdTypeErrorMessages.failureMessage(adType, exception);
            case 1:
                return AdTypeErrorMessages.exceptionMessage(adType, exception);
            case 2:
                return AdTypeWarningMessages.failureMessage(adType, exception);
            default:
                return AdTypeWarningMessages.exceptionMessage(adType, exception);
        }
    }
}
