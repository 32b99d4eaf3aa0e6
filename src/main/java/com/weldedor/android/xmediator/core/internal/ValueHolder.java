/*
 * Runs a named flush after a delay on a coroutine scope built from the given dispatcher, with
 * pause, resume and stop controls. Construction starts collecting delayFlow in that scope through
 * CollectorLambda. schedule calls a(null) on any earlier job, stores the delay, and creates a new
 * TriggerFlushLambda job only while running. pause clears the running flag and calls a(null) on
 * the job. resume reschedules with the stored delay when a flush action is set and no job is
 * active. stop clears the action and the delay.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.LongCallThunk;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.concurrent.atomic.AtomicLong;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

public final class ValueHolder {
    public final CoroutineContext dispatcher;
    public final String flushName;
    public final String uniqueId;
    /**
     * Atomic holder for the last scheduled delay, read back by resume and reset to 0 by stop.
     */
    public final AtomicLong delayMs;
    public Function0 flushAction;
    public boolean flushed;
    /**
     * Starts true, so a schedule call straight after construction creates a job.
     */
    public boolean running;
    public kotlinx.coroutines.e1_2 job;
    public final kotlinx.coroutines.b0_2 scope;

    public ValueHolder(CoroutineContext scheduleDispatcher, String flushName, String uniqueId, kotlinx.coroutines.flow.j_2 delayFlow) {
        this.dispatcher = scheduleDispatcher;
        this.flushName = flushName;
        this.uniqueId = uniqueId;
        this.delayMs = new AtomicLong(0L);
        this.running = true;
        this.scope = kotlinx.coroutines.c0_2.c(scheduleDispatcher);
        kotlinx.coroutines.flow.j_2 flowM = kotlinx.coroutines.flow.l_2.m(delayFlow);
        // The delay flow is collected from construction onward, independently of pause and resume.
        kotlinx.coroutines.flow.l_2.u(new kotlinx.coroutines.flow.u_2(flowM, new CollectorLambda(this, null), 1), this.scope);
    }

    public static String prefixedMessage(ValueHolder valueHolder, Function0 loggingString) {
        // Prefixes a log line with the unique id. Example: id 7 and text "paused" give "(7)
        // paused".
        return "(" + valueHolder.uniqueId + ") " + ((String) loggingString.invoke());
    }

    public static String schedulingMessage(ValueHolder valueHolder, long j) {
        return "Scheduling " + valueHolder.flushName + " in " + j + " ms";
    }

    public static String stoppedMessage(ValueHolder valueHolder) {
        return valueHolder.flushName.concat(" has been stopped");
    }

    public static String pausedMessage(ValueHolder valueHolder) {
        return valueHolder.flushName.concat(" is now paused");
    }

    public static String resumedMessage(ValueHolder valueHolder) {
        return valueHolder.flushName.concat(" is now resumed");
    }

    public final void schedule(long j) {
        kotlinx.coroutines.e1_2 currentJob = this.job;
        if (currentJob != null) {
            currentJob.a(null);
        }
        // The delay is stored even while paused, so a later resume can schedule with it.
        this.delayMs.set(j);
        this.flushed = false;
        // While paused, only the delay and the flushed flag change; no job is created.
        if (this.running) {
            log(new LongCallThunk(this, j, 8));
            this.job = kotlinx.coroutines.c0_2.D(this.scope, null, null, new TriggerFlushLambda(this, null), 3);
        }
    }

    public final void pause() {
        log(new ValueSupplier(this, 1));
        this.running = false;
        kotlinx.coroutines.e1_2 currentJob = this.job;
        if (currentJob != null) {
            currentJob.a(null);
        }
    }

    public final void resume() {
        log(new ValueSupplier(this, 2));
        this.running = true;
        kotlinx.coroutines.e1_2 currentJob = this.job;
        // An active job is left alone, so resume never starts a second one. Without a flush
        // action, resume only sets the flag.
        if (currentJob == null || !currentJob.isActive()) {
            if (this.flushAction != null) {
                schedule(this.delayMs.get());
            }
        }
    }

    public final void stop() {
        // Once flushAction is cleared, resume will not reschedule until a new action is set.
        this.flushAction = null;
        this.delayMs.set(0L);
        kotlinx.coroutines.e1_2 currentJob = this.job;
        // The "stopped" log line and the a(null) call happen only when a job exists and is active.
        if (currentJob != null && currentJob.isActive()) {
            log(new ValueSupplier(this, 3));
            kotlinx.coroutines.e1_2 activeJob = this.job;
            if (activeJob != null) {
                activeJob.a(null);
            }
        }
        kotlinx.coroutines.c0_2.l(this.dispatcher);
    }

    public final void log(Function0 function0) {
        // Every message goes to the banner category at debug level.
        XMediatorLogger.INSTANCE.debug_brL6HTI(Category.Companion.getBanner_07kVy60$com_weldedor_android_xmediator_core(), new FailureMessageSupplier(15, this, function0));
    }
}
