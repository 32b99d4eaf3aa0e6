/*
 * Builds a log message only when invoked. The kind code selects a timed operation's completion
 * message or a network initialization result message, and the two untyped slots are cast to the
 * types that message needs.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.NetworkInitResult;

import kotlin.jvm.functions.Function0;

public final class DeferredInvoker implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final long timeMillis;

    public DeferredInvoker(Object first, Object second, long timeMillis, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.timeMillis = timeMillis;
    }

    @Override
    public final Object invoke() {
        // Kind 0 casts first and second to TimedOperation and OperationResult; any other kind
        // expects a NetworkInitResult and a NetworkInitializer, and a type mismatch fails with
        // ClassCastException.
        switch (kind) {
            case 0:
                return TimedOperation.completionMessage((TimedOperation) first, (OperationResult) second, timeMillis);
            default:
                return NetworkInitializer.initResultMessage((NetworkInitResult) first, (NetworkInitializer) second, timeMillis);
        }
    }
}
