/*
 * Pairs two uptime readings in milliseconds, active and total, with field-by-field equality and a
 * hash consistent with it. toString prints both fields.
 */
package com.weldedor.android.xmediator.core.internal;

public final class SdkTimeInfo {

    public final long activeUptimeMillis;

    public final long totalUptimeMillis;

    public SdkTimeInfo(
            long activeUptimeMillis,
            long totalUptimeMillis
    ) {
        this.activeUptimeMillis = activeUptimeMillis;
        this.totalUptimeMillis = totalUptimeMillis;
    }

    @Override
    public final String toString() {
        return "SdkTimeInfo(activeUptimeMillis=" + this.activeUptimeMillis + ", totalUptimeMillis=" + this.totalUptimeMillis + ')';
    }

    @Override
    public final int hashCode() {
        // This computes 31 times the active hash plus the total hash. For example, active 5 and
        // total 7 give 5 * 31 + 7 = 162, because Long.hashCode of a small non-negative value is
        // that value.
        int result = Long.hashCode(this.activeUptimeMillis);
        result = result * 31 + Long.hashCode(this.totalUptimeMillis);
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SdkTimeInfo)) {
            return false;
        } else {
            SdkTimeInfo info = (SdkTimeInfo)other;
            if (this.activeUptimeMillis != info.activeUptimeMillis) {
                return false;
            } else {
                return this.totalUptimeMillis == info.totalUptimeMillis;
            }
        }
    }
}
