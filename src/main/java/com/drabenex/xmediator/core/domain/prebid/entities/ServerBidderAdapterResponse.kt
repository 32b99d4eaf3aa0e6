package com.drabenex.xmediator.core.domain.prebid.entities

/**
 * The parameters a server bidder adapter hands to the bid request, such as the buyer_uid token.
 */
data class ServerBidderAdapterResponse(val serverParams: Map<String, Any?>)
