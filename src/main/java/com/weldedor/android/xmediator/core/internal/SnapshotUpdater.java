/*
 * Runs snapshot updates on a supplied coroutine scope and timer runner. start logs, installs a
 * DispatchFunction as the runner's timeout callback, and passes ScheduleTimerLambda with the work
 * context and scope to kotlinx.coroutines.c0_2.D. stop logs, removes the callback, calls a(null)
 * on any current timer job and then drops that job. launchUpdateLoop hands ScopeLaunchLambda to
 * the same helper with the same scope and context.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline.DispatchFunction;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.time.DurationUnit;

public final class SnapshotUpdater {

    public final SourceRepository sourceRepo;

    public final kotlinx.coroutines.b0_2 scope;

    public final ForegroundStateHolder snapshotRepository;
    public final TimedJobRunner timerState;
    public final LazyScope contextProvider;
    /**
     * Not final; the constructor initializes it from the value 10 and DurationUnit.SECONDS.
     */
    public long updateInterval;

    public kotlinx.coroutines.e1_2 updateJob;

    public SnapshotUpdater(
            SourceRepository sourceRepo,
            kotlinx.coroutines.b0_2 scope,
            ForegroundStateHolder snapshotRepository,
            TimedJobRunner timerState,
            LazyScope contextProvider
    ) {
        this.sourceRepo = sourceRepo;
        this.scope = scope;
        this.snapshotRepository = snapshotRepository;
        this.timerState = timerState;
        this.contextProvider = contextProvider;

        long tenSeconds = hl.l_2.Z(
                10,
                DurationUnit.SECONDS
        );

        this.updateInterval = tenSeconds;
    }

    public final void start() {
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        xMediatorLogger.debug_brL6HTI(LogCategories.snapshot, new DispatchingFactory(15));

        // The callback is set before the scheduling coroutine is handed off, so the runner already
        // has a callback when that coroutine runs.
        this.timerState.onTimeout = new DispatchFunction(this, 3);

        kotlinx.coroutines.b0_2 scope = this.scope;

        CoroutineContext mainContext = (CoroutineContext) this.contextProvider
                .workContext
                .getValue();

        // Each start call submits a new ScheduleTimerLambda, so calling start twice without stop
        // submits two.
        kotlinx.coroutines.c0_2.D(
                scope,
                mainContext,
                null,
                new ScheduleTimerLambda(
                        this,
                        null
                ),
                2
        );
    }

    public final void stop() {
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        xMediatorLogger.debug_brL6HTI(LogCategories.snapshot, new DispatchingFactory(14));

        // The callback is cleared before the job is touched, so nothing is left for the runner to
        // call once stop returns.
        this.timerState.onTimeout = null;

        TimedJobRunner timerState = this.timerState;
        kotlinx.coroutines.e1_2 currentTimerJob = timerState.job;

        if (currentTimerJob != null) {
            currentTimerJob.a(null);
        }
        // The job reference is cleared even when no job existed, leaving the runner empty for a
        // later start.
        timerState.job = null;
    }

    /**
     * Uses the same scope and work context as start, with ScopeLaunchLambda as the body, and
     * always returns Unit.
     */
    public static final Unit launchUpdateLoop(
            SnapshotUpdater snapshotUpdater,
            long timeToNext
    ) {
        kotlinx.coroutines.b0_2 scope = snapshotUpdater.scope;

        CoroutineContext mainContext = (CoroutineContext) snapshotUpdater
                .contextProvider
                .workContext
                .getValue();

        kotlinx.coroutines.c0_2.D(
                scope,
                mainContext,
                null,
                new ScopeLaunchLambda(
                        snapshotUpdater,
                        null
                ),
                2
        );

        return Unit.a;
    }

    public static final String startMessage() {
        return "Starting snapshot updater";
    }

    public static final String stopMessage() {
        return "Stopping snapshot updater";
    }
}
