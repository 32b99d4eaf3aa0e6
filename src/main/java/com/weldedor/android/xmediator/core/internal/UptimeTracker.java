/*
 * Reports accumulated interval time on top of a source clock through now. The constructor creates
 * its own Tracker as the source and its own ForegroundStateHolder. It then passes the holder's
 * state flow and an UptimeTrackerLambda to the flow helpers, in a scope built from the application
 * scope context. now reads the shared fields under the lock and adds the elapsed part of any open
 * interval to the accumulated total.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.coroutines.CoroutineContext;

/**
* Thread-safe uptime tracker that accumulates activity intervals.
*/
public final class UptimeTracker implements Clock {

    public final Clock source;
    public final Object lock;

    // Accumulated time in milliseconds
    public long accumulatedMillis = 0;

    // Start time of the running interval (null if not running)
    public Long startTimeMillis = null;

    public UptimeTracker(
            LazyScope
            applicationScopeContextProvider
    ) {
        Tracker tracker = new Tracker();
        ForegroundStateHolder foregroundStateHolder = new ForegroundStateHolder();
        this.source = tracker;
        nk.d_2 scope = kotlinx.coroutines.c0_2.c(
                kotlin.coroutines.e_2.d(
                        kotlinx.coroutines.c0_2.f(),
                        (CoroutineContext) applicationScopeContextProvider.scopeContext.getValue()
                )
        );

        this.lock = new Object();

        kotlinx.coroutines.flow.j_2 stateFlow = foregroundStateHolder.stateFlow;

        UptimeTrackerLambda uptimeTrackerLambda = new UptimeTrackerLambda(
                this,
                null
        );

        kotlinx.coroutines.flow.l_2.u(
                new kotlinx.coroutines.flow.u_2(stateFlow, uptimeTrackerLambda, 1),
                scope
        );
    }

    @Override
    public final long now() {
        long total;
        synchronized (lock) {
            long running;
            Long start = startTimeMillis;
            if (start != null) {
                // Negative elapsed time counts as 0, so now never drops below the accumulated
                // total. For example, a source reading of 900 after a start of 1000 adds nothing.
                long elapsed = source.now() - start;
                running = elapsed < 0L ? 0L : elapsed;
            } else {
                running = 0L;
            }

            total = this.accumulatedMillis + running;
        }
        return total;
    }
}
