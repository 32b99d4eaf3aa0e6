/*
 * Gson-mapped waterfall totals of attempts, fills, no-fills and failures with per-placement
 * entries, under short JSON keys.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class AdRepoWaterfallDto(
    @SerializedName("a") val attempts: Long,
    @SerializedName("f") val fills: Long,
    @SerializedName("nf") val noFills: Long,
    @SerializedName("fail") val failures: Long,
    @SerializedName("pls") val placements: List<AdRepoPlacementDto>
)
