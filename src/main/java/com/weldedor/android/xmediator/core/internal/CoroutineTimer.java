/*
 * Runs at most one coroutine job at a time, built by ThrottleDrainer from this timer and a
 * callback, with pendingValue holding the long it is meant to act on. schedule cancels any current
 * job, stores the new value and callback, and launches a fresh job only while enabled. cancel
 * clears the callback, zeroes the value and stops the job if it is still active.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.atomic.AtomicLong;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

public final class CoroutineTimer {
    public Function1 callback;
    public kotlinx.coroutines.e1_2 job;
    public final CoroutineContext context;
    public final AtomicLong pendingValue = new AtomicLong(0L);
    public boolean enabled = true;

    public CoroutineTimer(CoroutineContext context) {
        this.context = context;
    }

    public final void schedule(long value, Function1 callback) {
        kotlinx.coroutines.e1_2 existingJob = job;
        if (existingJob != null) {
            // Cancelled before the new state is stored, so an older job is stopped before the new
            // value and callback are stored.
            existingJob.a(null);
        }
        pendingValue.set(value);
        this.callback = callback;
        if (enabled) {
            // When enabled is false, the value and callback are still recorded, but no job starts.
            job = kotlinx.coroutines.c0_2.D(kotlinx.coroutines.c0_2.c(context), null, null, new ThrottleDrainer(this, callback, null), 3);
        }
    }

    public final void cancel() {
        callback = null;
        pendingValue.set(0L);
        kotlinx.coroutines.e1_2 existingJob = job;
        if (existingJob != null && existingJob.isActive()) {
            kotlinx.coroutines.e1_2 currentJob = job;
            if (currentJob != null) {
                currentJob.a(null);
            }
        }
    }
}
