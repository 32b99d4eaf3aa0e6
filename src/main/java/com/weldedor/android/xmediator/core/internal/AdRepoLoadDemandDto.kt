/*
 * Holds request counters and optional resolution-wait timings, serialized by Gson under short JSON
 * keys; both timing fields may be null.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class AdRepoLoadDemandDto(
    @SerializedName("r") val requests: Long,
    @SerializedName("rd") val deferredRequests: Long,
    @SerializedName("rp") val pendingRequests: Long,
    @SerializedName("res_av") val resolutionWaitAverageMillis: Long?,
    @SerializedName("res_mx") val resolutionWaitMaxMillis: Long?
)
