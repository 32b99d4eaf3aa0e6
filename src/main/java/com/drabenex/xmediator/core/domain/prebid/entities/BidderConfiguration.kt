package com.drabenex.xmediator.core.domain.prebid.entities

import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot

/**
 * What a client bidder gets to bid for one slot: the placement, the network's name, the slot, the
 * user and the consent.
 */
open class BidderConfiguration(
    val placementId: String,
    val networkName: String,
    val bidSlot: BidSlot,
    val userId: String?,
    val consent: ConsentConfiguration,
    val orientation: String?,
)

/**
 * A banner slot also carries its size.
 */
class BannerBidderConfiguration(
    placementId: String,
    networkName: String,
    bidSlot: BidSlot,
    userId: String?,
    consent: ConsentConfiguration,
    orientation: String?,
    val bannerSize: BannerSize,
) : BidderConfiguration(placementId, networkName, bidSlot, userId, consent, orientation)
