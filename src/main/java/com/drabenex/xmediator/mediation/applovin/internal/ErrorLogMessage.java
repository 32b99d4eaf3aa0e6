/*
 * Builds a log line about a MaxError for a MaxNativeAdapter only when the logger invokes it. kind
 * 0 formats a load failure with its code and message, any other kind prints the error's waterfall,
 * and both go through the adapter's describe.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxError;

import kotlin.jvm.functions.Function0;

public final class ErrorLogMessage implements Function0 {

    public final int kind;
    public final MaxNativeAdapter logger;
    public final MaxError error;

    public ErrorLogMessage(MaxNativeAdapter maxNativeAdapter, MaxError maxError, int kind) {
        this.kind = kind;
        this.logger = maxNativeAdapter;
        this.error = maxError;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                StringBuilder sb = new StringBuilder();
                sb.append("Fail to Load. { Code: ");
                sb.append(error.getCode());
                sb.append(", Message: ");
                sb.append(error.getMessage());
                sb.append(" }");
                return logger.describe(sb.toString());
            default:
                // error is dereferenced in both branches, so a null MaxError throws when the
                // message is built, not when the object is created.
                return logger.describe("Failed: " + error.getWaterfall());
        }
    }
}
