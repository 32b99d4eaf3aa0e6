/*
 * Builds one of three log messages from a stored code and target, but only when invoke() runs; the
 * variant fixed at construction picks the format.
 */
package com.drabenex.xmediator.core.infrastructure.api;

import kotlin.jvm.functions.Function0;

public final class ErrorMessageSupplier implements Function0 {
    public final int variant;
    public final int code;
    public final Object target;

    /**
     * This form always selects variant 2, so the message string is what the default branch appends
     * after the code.
     */
    public ErrorMessageSupplier(int code, String message) {
        variant = 2;
        this.code = code;
        this.target = message;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        int code = this.code;
        Object target = this.target;
        // Variant 0 casts target to ApiRequestHelper, while 2 and any other value cast it to
        // String; a target of the wrong type throws ClassCastException only here, not at
        // construction.
        switch (variant) {
            case 0:
                return ApiRequestHelper.failureCountMessage((ApiRequestHelper) target, code);
            case 1:
                // Variant 1 ignores target and uses only the code.
                return "Banner failedToReceiveAd errorCode: " + code;
            default:
                return androidx.constraintlayout.motion.widget.a_2.j("Interstitial: load fail Code: ", code, " Message: ",
                        (String) target);
        }
    }

    /**
     * Argument order differs from the other constructor: target, then code, then variant.
     */
    public ErrorMessageSupplier(Object target, int code, int variant) {
        this.variant = variant;
        this.target = target;
        this.code = code;
    }
}
