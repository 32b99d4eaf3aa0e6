/*
 * Immutable value holding four long counters: loads, shows, and shows split into with-target and
 * without-target. Its equals, hashCode and toString use all four fields.
 */
package com.weldedor.android.xmediator.core.internal;

public final class IafMetrics {
    public final long loads;
    public final long shows;
    public final long showsWithTarget;
    public final long showsWithoutTarget;

    public IafMetrics(long loads, long shows, long showsWithTarget, long showsWithoutTarget) {
        this.loads = loads;
        this.shows = shows;
        this.showsWithTarget = showsWithTarget;
        this.showsWithoutTarget = showsWithoutTarget;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IafMetrics)) {
            return false;
        }
        IafMetrics iafMetrics = (IafMetrics) obj;
        // Fields are compared one at a time, and the first mismatch returns false.
        if (this.loads != iafMetrics.loads) {
            return false;
        }
        if (this.shows != iafMetrics.shows) {
            return false;
        }
        if (this.showsWithTarget != iafMetrics.showsWithTarget) {
            return false;
        }
        return this.showsWithoutTarget == iafMetrics.showsWithoutTarget;
    }

    @Override
    public final int hashCode() {
        // Starts from Long.hashCode(loads) * 31, passes shows and then showsWithTarget through
        // DurationUtils.calculate with 31, and adds Long.hashCode(showsWithoutTarget) last.
        return Long.hashCode(this.showsWithoutTarget) + DurationUtils.calculate(this.showsWithTarget, DurationUtils.calculate(this.shows, Long.hashCode(this.loads) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // The printed label is IAFMetrics, and the last value plus ')' are appended by
        // StringFormatUtils.appendLongAndChar.
        return StringFormatUtils.appendLongAndChar(new StringBuilder("IAFMetrics(loads=").append(this.loads).append(", shows=").append(this.shows)
                .append(", showsWithTarget=").append(this.showsWithTarget).append(", showsWithoutTarget="), this.showsWithoutTarget, ')');
    }
}
