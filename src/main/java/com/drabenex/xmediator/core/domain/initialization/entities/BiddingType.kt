package com.drabenex.xmediator.core.domain.initialization.entities

/**
 * How a partner's instances get their price: fixed in the waterfall, bid on the server, or bid on
 * the client (alone or through an aggregator).
 */
enum class BiddingType {
    WATERFALL,
    SERVER_BIDDING,
    CLIENT_BIDDING,
    CLIENT_AGGREGATOR,
}
