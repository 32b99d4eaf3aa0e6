package com.drabenex.xmediator.core.domain.waterfall.entities.result

/**
 * How an instance's ad was obtained, as reported to the server.
 */
enum class LoadStatus(val label: String) {
    WATERFALL_RESULT("waterfall_result"),
    SERVER_BIDDING("server_bidding"),
    CLIENT_BIDDING("client_bidding"),
    ALREADY_LOADED("already_loaded"),
    INSTANCE_SOFT_TIMEOUT("instance_soft_timeout"),
}
