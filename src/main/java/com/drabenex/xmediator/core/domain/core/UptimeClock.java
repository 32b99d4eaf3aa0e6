/*
 * Supplies milliseconds since boot from SystemClock.uptimeMillis, which is monotonic and excludes
 * deep sleep.
 */
package com.drabenex.xmediator.core.domain.core;

import android.os.SystemClock;

public final class UptimeClock implements TimeProvider {
    @Override
    public final long currentTime() {
        return SystemClock.uptimeMillis();
    }
}
