/*
 * Per-placement load statistics serialized by Gson under short JSON keys: attempt, fill, no-fill
 * and failure counts, plus nullable latency and eCPM aggregates that default Gson settings omit
 * from the JSON when null.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class AdRepoPlacementDto(
    @SerializedName("id") val id: String,
    @SerializedName("a") val attempts: Long,
    @SerializedName("f") val fills: Long,
    @SerializedName("nf") val noFills: Long,
    @SerializedName("fail") val failures: Long,
    @SerializedName("l_av") val loadLatencyAverageMillis: Long?,
    @SerializedName("l_mx") val loadLatencyMaxMillis: Long?,
    @SerializedName("ecpm_av") val ecpmAverage: Double?,
    @SerializedName("ecpm_mn") val ecpmMin: Double?,
    @SerializedName("ecpm_mx") val ecpmMax: Double?,
)
