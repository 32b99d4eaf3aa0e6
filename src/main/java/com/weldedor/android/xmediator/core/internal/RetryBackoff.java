/*
 * Tracks a retry delay that starts at a configured initial value, can grow by a multiplier and is
 * capped at a maximum. Each backoff call updates the delay, logs the change and re-arms the
 * resumable timer with the new delay and action.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.weldedor.android.xmediator.core.fullscreen.AutoLoadingFullscreenKt;

import kotlin.jvm.functions.Function0;

public final class RetryBackoff {
    public final Dispatcher config;
    /**
     * A value of 0 means no backoff has happened yet, so the next call uses the initial delay.
     */
    public long currentDelay;
    public final ResumableTimer state;

    public RetryBackoff(Dispatcher dispatcher, ResumableTimer resumableTimer) {
        this.config = dispatcher;
        this.state = resumableTimer;
    }

    public static final String describeBackoff(long previousDelay, RetryBackoff retryBackoff, boolean z) {
        StringBuilder builder = la.a_2.l("RetryLoad backoff: previous=", previousDelay, " ms, next=");
        builder.append(retryBackoff.currentDelay);
        builder.append(" ms (shouldIncreaseDelay=");
        builder.append(z);
        builder.append(')');
        return builder.toString();
    }

    public final void backoff(boolean shouldIncreaseDelay, Function0 doForSurePass) {
        long previousDelay = this.currentDelay;
        // For example, with an initial delay of 1000, a multiplier of 2.0 and a maximum of 30000,
        // the calls give 1000, then 2000, 4000 and so on. A previous delay of 20000 grows to 40000
        // and is capped at 30000. When shouldIncreaseDelay is false, the previous delay is kept.
        long nextDelay = previousDelay == 0 ? this.config.initialDelay : shouldIncreaseDelay ? (long) (this.config.multiplier * previousDelay) : previousDelay;
        this.currentDelay = nextDelay;
        this.currentDelay = Math.min(nextDelay, this.config.maxDelay);
        XMediatorLogger.INSTANCE.debug_brL6HTI(AutoLoadingFullscreenKt.getAutoloadingAd(Category.Companion), () -> describeBackoff(previousDelay, this, shouldIncreaseDelay));
        // Cancels any pending run and reschedules with the new delay
        ResumableTimer timer = this.state;
        long delay = this.currentDelay;
        kotlinx.coroutines.e1_2 job = timer.job;
        if (job != null) {
            job.a(null);
        }
        // The delay and action are stored even when the timer cannot run now, so they are used
        // once it becomes runnable.
        timer.delayMillis.set(delay);
        timer.pendingAction = doForSurePass;
        // The action is scheduled right away only when the timer is active, resumed and visible
        // all at once.
        if (timer.active && timer.resumed && timer.visible) {
            timer.schedule(doForSurePass);
        }
    }
}
