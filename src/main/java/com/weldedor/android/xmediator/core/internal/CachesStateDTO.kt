package com.weldedor.android.xmediator.core.internal

/**
 * Each cache state is optional, and either may be null independently.
 */
data class CachesStateDTO(
    @w9.c_2("sbic")
    private val instanceCaching: CacheStateDto?,
    @w9.c_2("ar")
    private val adRepository: CacheStateDto?
)
