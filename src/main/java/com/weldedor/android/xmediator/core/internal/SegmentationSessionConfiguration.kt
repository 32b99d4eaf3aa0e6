/*
 * Holds the limits for segmentation session records and their reporting.
 */
package com.weldedor.android.xmediator.core.internal

data class SegmentationSessionConfiguration(
    val maxRecords: Int,
    val maxRetentionTimeSeconds: Int,
    val reportTimeframesSeconds: List<Int>,
    val reportLastSessions: Int?,
    val intervalUpdateTimeMs: Long
) {
    companion object {
        /**
         * These defaults are 3240 records, 7,776,000 seconds (90 days) of retention, no report
         * timeframes or session count, and a 5-second update interval.
         */
        val DEFAULT = SegmentationSessionConfiguration(
            maxRecords = 3240,
            maxRetentionTimeSeconds = 90 * 24 * 60 * 60,
            reportTimeframesSeconds = listOf(),
            reportLastSessions = null,
            intervalUpdateTimeMs = 5_000L
        )
    }
}
