/*
 * A Function0 over one RoundTripMetric that returns, when invoked, RoundTripLatencyInterceptor's
 * description of it for selector 0 and its JSON form for any other selector.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class SwitchableFunction0 implements Function0  {
    public final int selector;
    public final RoundTripMetric source;

    public SwitchableFunction0(RoundTripMetric roundTripMetric, int i) {
        this.selector = i;
        this.source = roundTripMetric;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return RoundTripLatencyInterceptor.describeMetric(this.source);
            default:
                return RoundTripLatencyInterceptor.toJson(this.source);
        }
    }
}
