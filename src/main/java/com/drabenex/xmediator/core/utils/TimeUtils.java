package com.drabenex.xmediator.core.utils;

import com.drabenex.xmediator.core.domain.core.SystemWallClock;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Utility class that contains some important functions in order to work
 * with the time.
 */
public final class TimeUtils {

    @NotNull
    public static final Lazy<SystemWallClock> coreLazy = LazyKt.lazy(TimeUtils::createWallClock);

    /**
     * Get the epoch millis of the moment the passed amount of hours ago.
     * @param hours the amount of hours to substract
     * @return the epoch millis
     */
    public static final long millisSinceHours(int hours) {
        SystemWallClock coreWallClock = coreLazy.getValue();

        coreWallClock.getClass();
        // hours is widened to long before multiplying so large values cannot overflow int: 1000
        // hours is 3,600,000,000 ms, above Integer.MAX_VALUE. For example, 2 hours subtracts
        // 7,200,000 ms. Negative hours give a moment in the future.
        return System.currentTimeMillis() - ((long) hours) * 3600000L;
    }

    @NotNull
    public static final Function1<Integer, Long> hoursToMillis = TimeUtils::millisSinceHours;

    public static final SystemWallClock createWallClock() {
        return new SystemWallClock();
    }
}
