/*
 * TimeWindow variant defined by a single long duration, with value equality on that duration.
 */
package com.weldedor.android.xmediator.core.internal;

public final class RollingWindow extends TimeWindow {
    public final long duration;

    public RollingWindow(long duration) {
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        // Only another RollingWindow can be equal. The durations are compared by the helper, not
        // with ==.
        return other instanceof RollingWindow && kk.d_2.e(this.duration, ((RollingWindow)other).duration);
    }

    @Override
    public final int hashCode() {
        // Hashes the raw long value of the duration.
        return Long.hashCode(this.duration);
    }

    @Override
    public final String toString() {
        return "RollingWindow(duration=" + kk.d_2.m(this.duration) + ")";
    }
}
