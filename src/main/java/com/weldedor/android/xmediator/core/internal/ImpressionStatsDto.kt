package com.weldedor.android.xmediator.core.internal

/**
 * imp and cpm are always set; cls and viewTime may be null.
 */
internal class ImpressionStatsDto(
    @w9.c_2("imp") private val imp: Int,
    @w9.c_2("cpm") private val cpm: Double,
    @w9.c_2("cls") private val cls: Int?,
    @w9.c_2("vt") private val viewTime: Long?,
)
