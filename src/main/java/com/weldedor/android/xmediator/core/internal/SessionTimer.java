/*
 * Holds per-session counters and timing marks, all starting at zero or null, together with a
 * located clock and the uptime when the timer was created.
 */
package com.weldedor.android.xmediator.core.internal;

import android.os.SystemClock;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class SessionTimer {

    /**
     * The located clock is cast to DefaultClock, so any other Clock implementation registered
     * there throws ClassCastException during construction.
     */
    public final Clock store = (DefaultClock) ServiceLocator.clock.getValue();
    public kk.d_2 firstMark = null;
    public kk.d_2 lastMark = null;
    public int loadCount = 0;
    public int showCount = 0;
    public int errorCount = 0;
    /**
     * Holds the long behind a Kotlin Duration, not a plain millisecond count, so it should be read
     * through Duration APIs.
     */
    public final long startUptimeMs = DurationKt.toDuration(SystemClock.uptimeMillis(), DurationUnit.MILLISECONDS);

}
