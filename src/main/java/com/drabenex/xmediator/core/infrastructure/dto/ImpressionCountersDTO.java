package com.drabenex.xmediator.core.infrastructure.dto;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable counter snapshot; opportunity and palTime may be null, elapsedTime and counter always
 * hold a value.
 */
public final class ImpressionCountersDTO {

    @j6.c("opp")
    @Nullable
    private final ValidationStatsDTO opportunity;

    @j6.c("pal")
    @Nullable
    private final Long palTime;

    @j6.c("ot")
    private final long elapsedTime;

    @j6.c("counter")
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
