/*
 * Starts and stops a repeating check task in response to signals collected from a flow. A signal
 * with ordinal 0 schedules the scheduler's check task, and ordinal 1 cancels it. The future shared
 * on the scheduler is what keeps the two cases consistent.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

public final class PollingToggleCollector implements kotlinx.coroutines.flow.k_2 {

    public final PollingScheduler scheduler;

    public PollingToggleCollector(PollingScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final Object emit(Object value, uj.a_2 continuation) {
        switch(((PollingSignal)value).ordinal()) {
            case 1: {
                // Cancels with interruption allowed, so a check already running may be
                // interrupted. Clearing the field afterwards lets a later start signal schedule
                // again.
                Future future = this.scheduler.scheduledFuture;
                if(future != null) {
                    future.cancel(true);
                }

                this.scheduler.scheduledFuture = null;
                break;
            }
            case 0: {
                PollingScheduler scheduler = this.scheduler;
                // A start signal is ignored while a future exists, so repeated starts never stack
                // schedules. The task runs at once, and then 500 ms after each run ends.
                if(scheduler.scheduledFuture == null) {
                    scheduler.scheduledFuture = scheduler.executor.scheduleWithFixedDelay(scheduler.checkTask, 0L, 500L, TimeUnit.MILLISECONDS);
                }
                break;
            }
            default: {
                // Any ordinal other than 0 or 1 throws instead of being ignored.
                throw new NoWhenBranchMatchedException();
            }
        }
        return Unit.INSTANCE;
    }
}
