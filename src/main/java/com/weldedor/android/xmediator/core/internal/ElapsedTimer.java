/*
 * Reports elapsed time since a start point on two clocks, the injected wall clock and its own
 * Tracker, with both reads made under one lock. Until startTime is set, both results are zero.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ElapsedTimer implements ElapsedTimeSource {
    public Long startTime;
    public long baseTime;
    public final Clock wallClock;
    public final Clock monotonicClock;
    public final Object lock;

    public ElapsedTimer(Clock wallClock) {
        this.wallClock = wallClock;
        this.monotonicClock = new Tracker();
        this.lock = new Object();
    }

    public final SdkTimeInfo currentElapsed() {
        Object object = lock;
        synchronized (object) {
            if (startTime != null) {
                // Negative differences are clamped to zero
                long wallElapsed = wallClock.now() - startTime;
                // A wall clock set backwards could give a negative difference; for example, start
                // 5,000 and now 4,800 gives -200, which is reported as 0.
                long correctedWallElapsed = Math.max(wallElapsed, 0);
                // Measured from baseTime rather than startTime, because the second clock has its
                // own origin.
                long elapsedMonotonic = monotonicClock.now() - baseTime;
                long correctedElapsedMonotonic = Math.max(elapsedMonotonic, 0);
                return new SdkTimeInfo(correctedWallElapsed, correctedElapsedMonotonic);
            } else {
                return new SdkTimeInfo(0, 0);
            }
        }
    }
}
