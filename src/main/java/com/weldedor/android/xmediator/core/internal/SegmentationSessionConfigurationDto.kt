package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

class SegmentationSessionConfigurationDto(
    @SerializedName("max_records") private val maxRecords: Int,
    @SerializedName("max_retention_time") private val maxRetentionTime: Int,
    @SerializedName("timeframes") private val timeframes: List<Long>,
    @SerializedName("last_sessions_count") private val lastSessionsCount: Int?,
    @SerializedName("interval_update_time") private val intervalUpdateTime: Long,
) {
    /**
     * last_sessions_count is the only nullable field and reaches the domain object unchanged when
     * the key is absent.
     */
    fun toDomain(): SegmentationSessionConfiguration {
        return SegmentationSessionConfiguration(
            maxRecords = maxRecords,
            maxRetentionTime = maxRetentionTime,
            timeframes = timeframes,
            lastSessionsCount = lastSessionsCount,
            intervalUpdateTime = intervalUpdateTime,
        )
    }
}
