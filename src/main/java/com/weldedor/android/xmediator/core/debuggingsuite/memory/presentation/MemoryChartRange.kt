package com.weldedor.android.xmediator.core.debuggingsuite.memory.presentation

/**
 * How far back the memory charts reach from the newest sample; ALL keeps the whole series.
 */
internal enum class MemoryChartRange(val durationMillis: Long) {
    FIVE_MINUTES(5 * 60_000L),
    FIFTEEN_MINUTES(15 * 60_000L),
    ONE_HOUR(60 * 60_000L),
    ALL(Long.MAX_VALUE),
}
