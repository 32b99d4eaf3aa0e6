package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.banner.RefreshPolicy
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle

/**
 * The instance lists are star-projected, so elements can be read but not added through this type.
 */
internal data class Waterfall(
    val id: String,
    val adLifecycle: AdLifecycle,

    val instances: ArrayList<*>,
    val fastImpressionInstances: ArrayList<*>?,

    val confidenceThreshold: Int,
    val confidenceTimeout: Long,

    val autoRefresh: RefreshPolicy,

    val notifyParams: Map<String, Any?>?,

    val nextPhase: Phase?,
    val serverBidsInstanceCaching: Boolean,
    val waterfallInfo: WaterfallInfo,
)
