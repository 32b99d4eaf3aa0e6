package com.weldedor.android.xmediator.core.internal

/**
 * Cache report settings. Phases are required, while the size limits and partner filter may be
 * null.
 */
data class CacheReportConfig(
    val phases: List<Phase>,
    val maxSize: Int?,
    val maxPartnerSize: Int?,
    val partnerFilter: List<String>?
)
