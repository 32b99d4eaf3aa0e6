/*
 * Defers describing a CircuitBreakerConfig: invoke passes the stored config to
 * GlobalCircuitBreaker's describer for type 0, and to CircuitBreaker's describer for every other
 * type code.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ConditionalInvoker implements Function0 {

    public final int type;

    public final CircuitBreakerConfig input;

    public ConditionalInvoker(
            int type,
            CircuitBreakerConfig value
    ) {
        this.type = type;
        this.input = value;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return (Object)GlobalCircuitBreaker.describeConfig(input);
            default:
                return (Object)CircuitBreaker.describeConfig(input);
        }
    }
}
