/*
 * Runs one pending action after a delay on a coroutine in the given context, and supports pause,
 * resume and stop. schedule cancels any current job, stores the delay and action, and launches
 * TriggerRunner only while the task is active. pause clears the active flag and cancels the job.
 * resume sets the flag and reschedules the stored action with the stored delay when no job is
 * running. stop discards the action, so later resumes do nothing.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.concurrent.atomic.AtomicLong;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

public final class DelayedTask {
    public final CoroutineContext context;
    public final String name;
    public final String logTag;
    /**
     * Holds the last delay passed to schedule. resume restarts with this full delay rather than
     * the time remaining, and stop resets it to zero.
     */
    public final AtomicLong scheduledDelay;
    public Function0 action;
    public kotlinx.coroutines.e1_2 job;
    /**
     * Starts true. While it is false, schedule stores the action and delay but launches nothing.
     */
    public boolean active;

    public DelayedTask(CoroutineContext context, String name, String logTag) {
        this.context = context;
        this.name = name;
        this.logTag = logTag;
        this.scheduledDelay = new AtomicLong(0L);
        this.active = true;
    }

    public final void schedule(long delayMillis, Function0 action) {
        kotlinx.coroutines.e1_2 e1_2 = this.job;
        // The earlier job is cancelled before a new one is launched, so a second schedule call
        // replaces the first.
        if (e1_2 != null) {
            e1_2.a(null);
        }
        this.scheduledDelay.set(delayMillis);
        this.action = action;
        if (this.active) {
            logDebug(new com.drabenex.xmediator.core.api.LongCallThunk(this, delayMillis, 4));
            this.job = kotlinx.coroutines.c0_2.D(
                    kotlinx.coroutines.c0_2.c(this.context),
                    null,
                    null,
                    new TriggerRunner(this, action, null),
                    3
            );
        }
    }

    public final void pause() {
        logDebug(
                new IndexedHnFunction0(this, 2)
        );
        this.active = false;
        kotlinx.coroutines.e1_2 e1_2 = this.job;
        if (e1_2 != null) {
            e1_2.a(null);
        }
    }

    public final void resume() {
        logDebug(
                new IndexedHnFunction0(this, 3)
        );
        this.active = true;
        kotlinx.coroutines.e1_2 e1_2 = this.job;
        // A job that is still active is left alone, and only a missing or finished job is
        // relaunched. For example, after schedule(5000, a), a pause at 3000 ms and then resume, a
        // runs 5000 ms after the resume.
        if (e1_2 == null || !e1_2.isActive()) {
            Function0 function0 = this.action;
            if (function0 != null) {
                schedule(this.scheduledDelay.get(), function0);
            }
        }
    }

    public static final String pausedMessage(DelayedTask task) {
        return task.name.concat(" is now paused");
    }

    public static final String resumedMessage(DelayedTask task) {
        return task.name.concat(" is now resumed");
    }

    public static final String scheduleMessage(DelayedTask task, long delayMillis) {
        return "Scheduling " + task.name + " in " + delayMillis + " ms";
    }

    public final void stop() {
        // The action is cleared first, so a later resume finds nothing to reschedule.
        this.action = null;
        this.scheduledDelay.set(0L);
        kotlinx.coroutines.e1_2 e1_2 = this.job;
        // The stop message is logged only when a running job is actually cancelled.
        if (e1_2 != null && e1_2.isActive()) {
            logDebug(
                    new IndexedHnFunction0(this, 1)
            );
            kotlinx.coroutines.e1_2 e1_22 = this.job;
            if (e1_22 != null) {
                e1_22.a(null);
            }
        }
    }

    public static final String stoppedMessage(DelayedTask task) {
        return task.name.concat(" has been stopped");
    }

    public final void logDebug(Function0 message) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(
                Category.Companion.getBanner_07kVy60$com_weldedor_android_xmediator_core(),
                new DispatchingFunction0(3, this, message)
        );
    }

    public static final String debugMessage(DelayedTask task, Function0 message) {
        // The message supplier is evaluated only when the log line is built, and its text is
        // prefixed with the log tag in parentheses.
        return "(" + task.logTag + ") " + (String) message.invoke();
    }
}
