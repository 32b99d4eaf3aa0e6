/*
 * Lazily builds a TimespanResolver message for a timespan config: index 0 gives the invalid-period
 * text, and any other index gives the unknown-type text.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ModeSwitchFunction implements Function0 {
    public final int index;
    public final TimespanConfig source;

    public ModeSwitchFunction(TimespanConfig timespanConfig, int index) {
        this.index = index;
        this.source = timespanConfig;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return TimespanResolver.invalidPeriodMessage(this.source);
            default:
                return TimespanResolver.unknownTypeMessage(this.source);
        }
    }
}
