package com.drabenex.xmediator.core.domain.waterfall.entities.request

/**
 * The app's state when a request is made: whether it is visible, which partners are ready, and its
 * memory use.
 */
data class AppStatus(
    val visibility: String,
    val readyPartners: List<String>,
    val memoryAppUsage: Int?,
    val memoryAppFreePercentage: Int?,
    val memoryAppThreshold: Int?,
)
