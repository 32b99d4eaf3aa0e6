package com.weldedor.android.xmediator.core.internal

/**
 * Plain Long counters, all required; none of them can be null.
 */
internal data class AdRepoIafDto(
    @w9.c_2("l")
    val loads: Long,
    @w9.c_2("s")
    val shows: Long,
    @w9.c_2("swt")
    val showsWithTarget: Long,
    @w9.c_2("swot")
    val showsWithoutTarget: Long
)
