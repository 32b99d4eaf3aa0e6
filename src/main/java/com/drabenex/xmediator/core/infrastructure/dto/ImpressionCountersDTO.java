/*
 * Immutable Gson-serialized impression counters: optional validation stats, an optional pal time,
 * an elapsed time and a count.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class ImpressionCountersDTO {

    @SerializedName("opp")
    @Nullable
    private final ValidationStatsDTO opportunity;

    @SerializedName("pal")
    @Nullable
    private final Long palTime;

    /**
     * With Gson's default settings, the two nullable fields are left out when null, while
     * elapsedTime and counter are always written, even at 0.
     */
    @SerializedName("ot")
    private final long elapsedTime;

    @SerializedName("counter")
    private final int counter;

    public static final class Extras {
    }

    public ImpressionCountersDTO(@Nullable ValidationStatsDTO opportunity, @Nullable Long palTime, long elapsedTime, int counter) {
        this.opportunity = opportunity;
        this.palTime = palTime;
        this.elapsedTime = elapsedTime;
        this.counter = counter;
    }
}
