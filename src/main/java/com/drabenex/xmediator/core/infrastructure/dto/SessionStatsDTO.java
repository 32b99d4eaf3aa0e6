/*
 * Immutable Gson-serialized session statistics: a required first timestamp plus an optional last
 * timestamp and an optional session count.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class SessionStatsDTO {

    @SerializedName("tsfa")
    private final long firstSeenTimestamp;

    /**
     * Nullable, so with Gson's default settings these are omitted when null, while tsfa is always
     * written.
     */
    @SerializedName("tsla")
    @Nullable
    private final Long lastSeenTimestamp;

    @SerializedName("sc")
    @Nullable
    private final Integer sessionCount;

    public SessionStatsDTO(long firstSeenTimestamp, @Nullable Long lastSeenTimestamp, @Nullable Integer sessionCount) {
        this.firstSeenTimestamp = firstSeenTimestamp;
        this.lastSeenTimestamp = lastSeenTimestamp;
        this.sessionCount = sessionCount;
    }
}
