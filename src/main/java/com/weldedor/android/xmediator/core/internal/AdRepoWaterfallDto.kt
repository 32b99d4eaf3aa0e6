package com.weldedor.android.xmediator.core.internal

/**
 * Waterfall outcome totals and per-placement entries, stored under short keys.
 */
internal data class AdRepoWaterfallDto(
    @w9.c_2("a") val attempts: Long,
    @w9.c_2("f") val fills: Long,
    @w9.c_2("nf") val noFills: Long,
    @w9.c_2("fail") val failures: Long,
    @w9.c_2("pls") val placements: List<AdRepoPlacementDto>
)
