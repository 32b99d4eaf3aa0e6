package com.drabenex.xmediator.core.utils;

import kotlin.jvm.functions.Function0;

/**
 * Builds a message on demand for a NullPointerException. Kind 0 gives the parsing error with its
 * origin frames, and any other kind the parsing error with its full stack trace.
 */
public final class NullPointerMessageSupplier implements Function0 {
    // Selects which error message this supplier builds
    public final int kind;
    public final String message;
    public final NullPointerException error;

    public NullPointerMessageSupplier(String message, NullPointerException error, int kind) {
        this.kind = kind;
        this.message = message;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return HelperMethodsKt.describeParsingFailure(message, error);
            default:
                return HelperMethodsKt.describeParsingError(message, error);
        }
    }
}
