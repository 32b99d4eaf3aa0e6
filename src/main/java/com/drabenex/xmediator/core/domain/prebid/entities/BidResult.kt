package com.drabenex.xmediator.core.domain.prebid.entities

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Duration
import com.drabenex.xmediator.core.domain.core.Either

/**
 * One bidder's answer and how long it took.
 */
data class BidResult(
    val partner: PartnerInfo,
    val result: Either<InstanceError, ServerBid>,
    val duration: Duration,
)
