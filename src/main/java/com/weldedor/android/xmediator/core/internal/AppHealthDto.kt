package com.weldedor.android.xmediator.core.internal

/**
 * Only visibility is required; every other health field is nullable and may be left out.
 */
internal class AppHealthDto(
    @w9.c_2("visibility") private val visibility: String,
    @w9.c_2("ready_partners") private val readyPartners: List<String>?,
    @w9.c_2("memory_app_usage") private val memoryAppUsage: Int?,
    @w9.c_2("memory_app_free_percentage") private val memoryAppFreePercentage: Int?,
    @w9.c_2("memory_app_threshold") private val memoryAppThreshold: Int?,
    @w9.c_2("last_exit_reason") private val lastExitReason: String?,
)
