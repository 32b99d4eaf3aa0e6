/*
 * Value type for a refresh interval and a delay, both in milliseconds.
 */
package com.weldedor.android.xmediator.core.internal;

public final class RefreshMilliseconds extends BaseMarker2 {
    public final long delayMs;
    public final long refreshMs;

    /**
     * The refresh value comes first and the delay second, the opposite of the field order.
     */
    public RefreshMilliseconds(long refresh, long delay) {
        this.refreshMs = refresh;
        this.delayMs = delay;
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal only when both the refresh and the delay match, which keeps
        // equals consistent with hashCode.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RefreshMilliseconds)) {
            return false;
        }
        RefreshMilliseconds refreshMilliseconds = (RefreshMilliseconds) obj;
        return this.refreshMs == refreshMilliseconds.refreshMs && this.delayMs == refreshMilliseconds.delayMs;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.delayMs) + (Long.hashCode(this.refreshMs) * 31);
    }

    @Override
    public String toString() {
        // For example, refresh 30000 and delay 500 give "Milliseconds(refresh=30000, delay=500)".
        return ToStringHelper.appendLast(new StringBuilder("Milliseconds(refresh=").append(this.refreshMs).append(", delay="), this.delayMs, ')');
    }
}
