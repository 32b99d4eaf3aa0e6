/*
 * Builds, on demand, the log text for a failed safeCall: the fixed "(HelperMethods) safeCall: "
 * prefix followed by the full stack trace of the stored error.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class SafeCallFailureMessage implements Function0<String> {
    public final Throwable error;

    public SafeCallFailureMessage(Throwable error) {
        this.error = error;
    }

    @Override
    public final String invoke() {
        return "(HelperMethods) safeCall: " + kotlin.ExceptionsKt.stackTraceToString(this.error);
    }
}
