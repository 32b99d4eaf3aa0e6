package com.drabenex.xmediator.core.domain.waterfall.entities.result

/**
 * How an instance's ad was obtained, as reported to the server.
 */
enum class LoadStatus {
    WATERFALL_RESULT,
    SERVER_BIDDING,
    CLIENT_BIDDING,
    ALREADY_LOADED,
    INSTANCE_SOFT_TIMEOUT,
}
