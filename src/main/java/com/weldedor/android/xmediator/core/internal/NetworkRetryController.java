/*
 * Pauses and resumes registered CoroutineTimer instances based on two flags. One is an enabled
 * flag; the other is a foreground flag that starts from the initialization tracker's readiness.
 * The constructor starts collecting the foreground state flow and the initialization state flow on
 * an IO-context scope, each with its own collector lambda. applyRetryState reads both flags and a
 * toggle. It then either enables and reschedules each idle timer, or disables every timer and
 * stops its job.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;

import java.util.concurrent.CopyOnWriteArrayList;

import concurrency.ContextCoroutineScope;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

public final class NetworkRetryController {

    public final Function1 onChange;

    public final CopyOnWriteArrayList listeners;

    public boolean isEnabled;

    public boolean isForeground;

    public final kotlinx.coroutines.b0_2 observeScope;

    public NetworkRetryController(
            final ForegroundStateHolder foregroundObserver,
            final CoroutineDispatchers settings,
            final InitializationController initializationTracker,
            final Function1 onChange
    ) {
        this.onChange = onChange;
        this.listeners = new CopyOnWriteArrayList<>();
        this.isEnabled = true;
        this.isForeground = initializationTracker.isReady();
        // Flow collection runs on the IO context; observeScope is kept separately on the default
        // context.
        ContextCoroutineScope collectScope = kotlinx.coroutines.c0_2.c(kotlin.coroutines.e_2.d(kotlinx.coroutines.c0_2.f(), (CoroutineContext) settings.ioLazy.getValue()));
        this.observeScope = kotlinx.coroutines.c0_2.c(kotlin.coroutines.e_2.d(kotlinx.coroutines.c0_2.f(), (CoroutineContext) settings.defaultLazy.getValue()));
        kotlinx.coroutines.flow.l_2.u(new kotlinx.coroutines.flow.u_2(foregroundObserver.stateFlow, new AppForegroundUpdater(this, null), 1), collectScope);
        kotlinx.coroutines.flow.l_2.u(new kotlinx.coroutines.flow.u_2(initializationTracker.observeState(), new FlagUpdateLambda(this, null), 1), collectScope);
    }

    // Resumes the registered timers when retrying is allowed, otherwise pauses them and cancels their jobs.
    public static final void applyRetryState(NetworkRetryController controller) {
        boolean shouldRun = controller.isEnabled
                && (!XMediatorToggles.INSTANCE.isNetworkAwareRetryEnabled$com_weldedor_android_xmediator_core() || controller.isForeground);

        if (shouldRun) {
            for (CoroutineTimer timer : (CopyOnWriteArrayList<CoroutineTimer>) controller.listeners) {
                timer.enabled = true;
                kotlinx.coroutines.e1_2 job = timer.job;
                // A timer whose job is still active is skipped so it is not scheduled twice.
                if (job != null && job.isActive()) {
                    continue;
                }
                Function1 callback = timer.callback;
                if (callback != null) {
                    // An idle timer restarts with its stored pendingValue and saved callback. A
                    // timer with no callback is only marked enabled.
                    timer.schedule(timer.pendingValue.get(), callback);
                }
            }
        } else {
            for (CoroutineTimer timer : (CopyOnWriteArrayList<CoroutineTimer>) controller.listeners) {
                timer.enabled = false;
                // A paused timer keeps its callback and pendingValue, which the resume branch
                // reuses later.
                kotlinx.coroutines.e1_2 job = timer.job;
                if (job != null) {
                    job.a(null);
                }
            }
        }
    }
}
