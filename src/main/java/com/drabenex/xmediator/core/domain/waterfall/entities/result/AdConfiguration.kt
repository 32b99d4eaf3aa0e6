package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.banner.RefreshPolicy

/**
 * How a loaded ad refreshes, and how long it may wait for its impression.
 */
data class AdConfiguration(
    val autoRefresh: RefreshPolicy,
    val impressionTimeout: Long?,
)
