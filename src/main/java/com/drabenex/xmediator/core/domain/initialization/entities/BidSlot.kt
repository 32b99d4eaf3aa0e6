package com.drabenex.xmediator.core.domain.initialization.entities

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * Only bidID is required; bidType, bidPartners and instanceId default to null.
 */
data class BidSlot(
    val adType: AdType?,
    val bidID: String,
    val bidType: BidType? = null,
    val bidPartners: List<BidPartner>? = null,
    val instanceId: String? = null,
)
