package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * Absent values keep these defaults: 0 for counts, null for optional settings.
 */
internal class TrackingConfigDto {
    @c_2("max_rec")
    private var maxRecords: Int = 0

    @c_2("ret_sec")
    private var retentionSeconds: Int = 0

    @c_2("tfs")
    private var timeFrames: List<Long>? = null

    @c_2("lss")
    private var sessionLimit: Int? = null

    @c_2("iut_ms")
    private var idleTimeoutMs: Long? = null

    fun toConfig(): SegmentationSessionConfiguration {
        val fallback = SegmentationSessionConfiguration.DEFAULT
        val configured = idleTimeoutMs
        val intervalMs = if (configured == null) {
            fallback.intervalUpdateTimeMs
        } else {
            configured
        }
        return SegmentationSessionConfiguration(
            maxRecords = maxRecords,
            retentionSeconds = retentionSeconds,
            reportTimeframesSeconds = timeFrames ?: fallback.reportTimeframesSeconds,
            sessionLimit = sessionLimit,
            intervalUpdateTimeMs = if (intervalMs < 1000L) 1000L else intervalMs
        )
    }
}
