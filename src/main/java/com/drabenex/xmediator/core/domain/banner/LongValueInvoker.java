/*
 * Defers building a scheduling description for a timer and a long value; index 0 casts the target
 * to RefreshTimer, and any other index casts it to Timer2.
 */
package com.drabenex.xmediator.core.domain.banner;

import kotlin.jvm.functions.Function0;

public final class LongValueInvoker implements Function0 {
    public final int index;
    public final Object target;
    public final long value;

    public LongValueInvoker(Object obj, long value, int index) {
        this.index = index;
        this.target = obj;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // A target of the wrong type throws ClassCastException only when invoked, not at
        // construction.
        switch (this.index) {
            case 0:
                return RefreshTimer.describeSchedule((RefreshTimer) this.target, this.value);
            default:
                return Timer2.describeSchedule((Timer2) this.target, this.value);
        }
    }
}
