package com.drabenex.xmediator.core.domain.prebid.entities

/**
 * The server and client bids gathered before a waterfall request.
 */
data class PrebidResult(
    val serverResults: List<BidResult>,
    val clientResults: List<BidResult>,
)
