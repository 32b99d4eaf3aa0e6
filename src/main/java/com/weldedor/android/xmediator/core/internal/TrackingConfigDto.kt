/*
 * Gson model of the segmentation-session tracking settings that `toConfig` converts into a
 * `SegmentationSessionConfiguration`. For omitted values it falls back to `DEFAULT` and enforces a
 * minimum update interval.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class TrackingConfigDto {
    /**
     * Gson keeps the initializer when a key is missing, so `maxRecords` and `retentionSeconds`
     * then stay 0 rather than taking a default.
     */
    @SerializedName("max_rec")
    private var maxRecords: Int = 0

    @SerializedName("ret_sec")
    private var retentionSeconds: Int = 0

    @SerializedName("tfs")
    private var timeFrames: List<Long>? = null

    @SerializedName("lss")
    private var sessionLimit: Int? = null

    @SerializedName("iut_ms")
    private var idleTimeoutMs: Long? = null

    fun toConfig(): SegmentationSessionConfiguration {
        // Only the time frames and the update interval fall back to `DEFAULT`; `sessionLimit`
        // passes through even when null.
        val fallback = SegmentationSessionConfiguration.DEFAULT
        val configured = idleTimeoutMs
        val intervalMs = if (configured == null) {
            fallback.intervalUpdateTimeMs
        } else {
            configured
        }
        // The interval is clamped to at least 1000 ms: a configured 250 becomes 1000, 5000 stays
        // 5000, and a fallback below 1000 is raised as well.
        return SegmentationSessionConfiguration(
            maxRecords = maxRecords,
            retentionSeconds = retentionSeconds,
            reportTimeframesSeconds = timeFrames ?: fallback.reportTimeframesSeconds,
            sessionLimit = sessionLimit,
            intervalUpdateTimeMs = if (intervalMs < 1000L) 1000L else intervalMs
        )
    }
}
