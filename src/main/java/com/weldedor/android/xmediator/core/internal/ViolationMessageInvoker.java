/*
 * Defers formatting a StrictMode violation: invoke passes the stored Violation to
 * ViolationLogger's message builder for type 0, and to its summary builder for every other type
 * code.
 */
package com.weldedor.android.xmediator.core.internal;

import android.os.strictmode.Violation;

import kotlin.jvm.functions.Function0;

public final class ViolationMessageInvoker implements Function0 {

    public final int type;

    public final Violation violation;

    public ViolationMessageInvoker(
            Violation violation,
            int type
    ) {
        this.type = type;
        this.violation = violation;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return (Object)ViolationLogger.violationMessage(this.violation);
            default:
                return (Object)ViolationLogger.violationSummary(this.violation);
        }
    }
}
