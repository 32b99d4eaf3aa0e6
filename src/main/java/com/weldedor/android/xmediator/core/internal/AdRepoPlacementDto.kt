package com.weldedor.android.xmediator.core.internal

/**
 * Counters are always present; latency and eCPM aggregates may be null.
 */
internal data class AdRepoPlacementDto(
    @w9.c_2("id") val id: String,
    @w9.c_2("a") val attempts: Long,
    @w9.c_2("f") val fills: Long,
    @w9.c_2("nf") val noFills: Long,
    @w9.c_2("fail") val failures: Long,
    @w9.c_2("l_av") val loadLatencyAverageMillis: Long?,
    @w9.c_2("l_mx") val loadLatencyMaxMillis: Long?,
    @w9.c_2("ecpm_av") val ecpmAverage: Double?,
    @w9.c_2("ecpm_mn") val ecpmMin: Double?,
    @w9.c_2("ecpm_mx") val ecpmMax: Double?,
)
