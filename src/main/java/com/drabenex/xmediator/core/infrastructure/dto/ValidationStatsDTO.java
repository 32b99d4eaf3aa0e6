package com.drabenex.xmediator.core.infrastructure.dto;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable check counters; the counts always hold a value, failure times may be null.
 */
public final class ValidationStatsDTO {

    @j6.c("s_checks")
    private final int successfulChecks;

    @j6.c("f_checks")
    private final int failedChecks;

    @j6.c("f_shows")
    private final int failedShows;

    @j6.c("time_ufc")
    @Nullable
    private final Long firstFailureTime;

    @j6.c("time_ulc")
    @Nullable
    private final Long lastFailureTime;

    public ValidationStatsDTO(int successfulChecks, int failedChecks, int failedShows, @Nullable Long firstFailureTime, @Nullable Long lastFailureTime) {
        this.successfulChecks = successfulChecks;
        this.failedChecks = failedChecks;
        this.failedShows = failedShows;
        this.firstFailureTime = firstFailureTime;
        this.lastFailureTime = lastFailureTime;
    }
}
