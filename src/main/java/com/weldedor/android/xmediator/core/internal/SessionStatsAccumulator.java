/*
 * Mutable running totals for one session, turned into an immutable SessionStats snapshot. Callers
 * add to the sums and counts, and toSessionStats derives the averages without changing any field.
 */
package com.weldedor.android.xmediator.core.internal;

public final class SessionStatsAccumulator {
    public long startedAt;
    public long activeDuration;
    public long totalDuration;
    public long impressions;
    public long sumDuration;
    public long durationCount;
    /**
     * Null until a value is recorded, which separates "no data" from a real zero.
     */
    public Long maxDuration;
    public double sumEcpm;
    public long ecpmCount;
    public Double minEcpm;
    public Double maxEcpm;

    public SessionStatsAccumulator() {
        this.startedAt = 0L;
        this.activeDuration = 0L;
        this.totalDuration = 0L;
        this.impressions = 0L;
        this.sumDuration = 0L;
        this.durationCount = 0L;
        this.maxDuration = null;
        this.sumEcpm = 0.0;
        this.ecpmCount = 0L;
        this.minEcpm = null;
        this.maxEcpm = null;
    }

    public final SessionStats toSessionStats(String sessionId) {
        Long averageDuration = null;
        long startedAt = this.startedAt;
        long activeDuration = this.activeDuration;
        long totalDuration = this.totalDuration;
        long impressions = this.impressions;
        // Averages are null, not zero, when nothing was counted, which also avoids dividing by
        // zero. Example: sumDuration 900 over durationCount 4 gives 225.0 before the helper call.
        Long durationSum = this.durationCount > 0L ? this.sumDuration : null;
        if(durationSum != null) {
            averageDuration = fk.c_2.c(((double)durationSum.longValue()) / ((double)this.durationCount));
        }

        Double ecpmSum = this.ecpmCount > 0L ? this.sumEcpm : null;
        // Example: sumEcpm 3.0 over ecpmCount 2 gives an average eCPM of 1.5. With ecpmCount 0,
        // the result is null.
        Double averageEcpm = ecpmSum == null ? null : ((double)ecpmSum) / ((double)this.ecpmCount);
        // The min and max values pass through unchanged and may be null.
        return new SessionStats(sessionId, startedAt, activeDuration, totalDuration, impressions, averageDuration, this.maxDuration, averageEcpm, this.minEcpm, this.maxEcpm);
    }
}
