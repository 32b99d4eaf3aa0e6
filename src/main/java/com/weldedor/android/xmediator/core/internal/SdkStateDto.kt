/*
 * Gson data holder for SDK uptime, sequence and optional ad repository metrics, serialized under
 * annotated keys.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class SdkStateDto(
    @field:SerializedName("ut_a") val activeUptimeMillis: Long,
    @field:SerializedName("ut_t") val totalUptimeMillis: Long,
    @field:SerializedName("s") val sequence: Long,
    @field:SerializedName("ar") val adRepository: AdRepoMetricsDto?,
)
