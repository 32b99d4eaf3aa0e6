/*
 * Immutable Gson-serialized validation counters: successful checks, failed checks and failed
 * shows, plus optional first and last failure times.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class ValidationStatsDTO {

    @SerializedName("s_checks")
    private final int successfulChecks;

    @SerializedName("f_checks")
    private final int failedChecks;

    @SerializedName("f_shows")
    private final int failedShows;

    /**
     * Boxed, so these can be null and are then omitted under Gson's default settings, while the
     * three int counts always appear, even at 0.
     */
    @SerializedName("time_ufc")
    @Nullable
    private final Long firstFailureTime;

    @SerializedName("time_ulc")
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
