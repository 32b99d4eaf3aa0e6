/*
 * Builds a log message about a pausable scheduler only when invoked; the kind code chooses
 * schedule, pause, resume or state text.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ValueSupplier implements Function0 {
    public final int kind;
    public final PausableScheduler scheduler;

    public ValueSupplier(PausableScheduler scheduler, int kind) {
        this.kind = kind;
        this.scheduler = scheduler;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 2 select the schedule, pause and resume messages; any other value, negatives
        // included, returns the state message.
        switch (kind) {
            case 0:
                return SchedulerLogMessages.scheduleLogMessage(scheduler);
            case 1:
                return PausableScheduler.pauseLogMessage(scheduler);
            case 2:
                return PausableScheduler.resumeLogMessage(scheduler);
            default:
                return PausableScheduler.stateLogMessage(scheduler);
        }
    }
}
