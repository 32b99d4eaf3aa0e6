package com.drabenex.xmediator.core.domain.prebid.entities

/**
 * A bid's price and the parameters sent with the waterfall request to claim it (its stats).
 */
data class ServerBid(
    val price: Float?,
    val serverParams: Map<String, String>,
    val stats: Map<String, Any?> = serverParams,
)
