/*
 * Runs an action once on the main thread after a fixed delay, and allows cancelling it before it
 * fires. schedule stores the action and posts a delayed task to a main-looper Handler.
 * runPendingAction invokes the stored action unless cancel has already run, then clears it and
 * sets the cancelled flag, so it never fires twice.
 */
package com.weldedor.android.xmediator.core.internal;

import android.os.Handler;
import android.os.Looper;

import com.drabenex.xmediator.core.utils.XMediatorToggles;

import kotlin.jvm.functions.Function0;

import time.DateValue;

/**
 * Schedules a single delayed callback.
 */
public final class DelayedCallback {

    public Function0 pendingAction;

    public boolean scheduled;

    public boolean cancelled;

    public final long delayMillis;

    public final Handler handler;

    public DelayedCallback(final long delayMillis) {
        Handler handler = new Handler(Looper.getMainLooper());
        this.delayMillis = delayMillis;
        this.handler = handler;
    }

    public static final void runPendingAction(DelayedCallback callback) {
            if (!callback.cancelled) {
                Function0 action = callback.pendingAction;
                if (action != null) {
                    action.invoke();
                }

                callback.pendingAction = null;
                callback.cancelled = true;
            }
        }

    public final void schedule(final Function0 action) {
        // Only the first call schedules anything. scheduled is never reset, so later calls are
        // ignored even after the action has run or been cancelled.
        if (!this.scheduled) {
            this.scheduled = true;
            this.pendingAction = action;
            this.handler.postDelayed(new com.unity3d.services.core.properties.a_2(this, 2), DateValue.toMillis(this.delayMillis));
        }
    }

    public final void cancel() {
        // Clearing the action on cancel depends on a toggle. Setting the cancelled flag alone
        // already stops runPendingAction from invoking it.
        if (XMediatorToggles.INSTANCE.getClearTimeControlCallbackOnCancel$com_weldedor_android_xmediator_core()) {
            this.pendingAction = null;
        }
        this.cancelled = true;
    }
}
