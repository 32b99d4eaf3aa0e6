/*
 * Produces a SemaphoreLock message for function1 and property2 when invoked. kind 0 yields the
 * acquire message and any other kind yields the release message. The kind is fixed at
 * construction, so one class serves both messages.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FunctionSupplier implements Function0 {
    public final Function1 function1;
    public final SemaphoreLock property2;
    public final int kind;

    public FunctionSupplier(Function1 function1, SemaphoreLock property2, int kind) {
        this.kind = kind;
        this.function1 = function1;
        this.property2 = property2;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return SemaphoreLock.getAcquireMessage(function1, property2);
            default:
                return SemaphoreLock.getReleaseMessage(function1, property2);
        }
    }
}
