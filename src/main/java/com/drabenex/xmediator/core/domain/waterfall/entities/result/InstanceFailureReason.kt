package com.drabenex.xmediator.core.domain.waterfall.entities.result

/**
 * Where an instance that was not loaded in this waterfall came from: the waterfall and placement
 * that loaded it, and why it was reused or skipped.
 */
data class InstanceFailureReason(
    val waterfallId: String,
    val placementId: String,
    val lifecycleId: String?,
    val status: LoadStatus,
)
