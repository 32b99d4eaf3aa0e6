package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.banner.RefreshPolicy
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest

/**
 * The instances of a waterfall response, with the fast-impression ones and the next phase when the
 * server sends them.
 */
data class Waterfall(
    val id: String,
    val adLifecycle: AdLifecycle,

    val instances: ArrayList<AdInstanceRequest>,
    val fastImpressionInstances: ArrayList<AdInstanceRequest>?,

    val confidenceThreshold: Int,
    val confidenceTimeout: Long,

    val autoRefresh: RefreshPolicy,

    val notifyParams: Map<String, Any?>?,

    val nextPhase: Phase?,
    val serverBidsInstanceCaching: Boolean,
    val waterfallInfo: WaterfallInfo,
)
