package com.drabenex.xmediator.core.domain.initialization.entities

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * Only bidID is required; bidType, bidPartners, instanceId and the network's own slot fields
 * (its placement, reference, encoded bid and source) default to null.
 */
data class BidSlot(
    val adType: AdType?,
    val bidID: String,
    val bidType: BidType? = null,
    val bidPartners: List<BidPartner>? = null,
    val instanceId: String? = null,
    val placementId: String? = null,
    val placementReferenceId: String? = null,
    val encodedBid: String? = null,
    val sourceID: String? = null,
)
