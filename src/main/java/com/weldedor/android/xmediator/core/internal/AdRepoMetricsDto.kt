/*
 * Holds a Gson-serialized snapshot of active and total uptime in milliseconds, plus a status entry
 * for each ad cache type, keyed by string.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class AdRepoMetricsDto(
    @SerializedName("ut_a") private val activeUptimeMillis: Long,
    @SerializedName("ut_t") private val totalUptimeMillis: Long,
    @SerializedName("act") private val adCacheTypes: Map<String, AdTypeStatusDto>,
)
