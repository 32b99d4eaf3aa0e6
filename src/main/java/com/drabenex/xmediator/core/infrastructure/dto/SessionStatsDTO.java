package com.drabenex.xmediator.core.infrastructure.dto;

import org.jetbrains.annotations.Nullable;

/**
 * First-seen timestamp is always present; last-seen and session count may be null.
 */
public final class SessionStatsDTO {

    @j6.c("tsfa")
    private final long firstSeenTimestamp;

    @j6.c("tsla")
    @Nullable
    private final Long lastSeenTimestamp;

    @j6.c("sc")
    @Nullable
    private final Integer sessionCount;

    public SessionStatsDTO(long firstSeenTimestamp, @Nullable Long lastSeenTimestamp, @Nullable Integer sessionCount) {
        this.firstSeenTimestamp = firstSeenTimestamp;
        this.lastSeenTimestamp = lastSeenTimestamp;
        this.sessionCount = sessionCount;
    }
}
