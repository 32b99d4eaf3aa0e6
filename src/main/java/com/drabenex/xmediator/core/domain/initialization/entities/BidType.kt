package com.drabenex.xmediator.core.domain.initialization.entities

/**
 * The creative kind a bid slot asks for.
 */
enum class BidType {
    VAST,
    MRAID,
}
