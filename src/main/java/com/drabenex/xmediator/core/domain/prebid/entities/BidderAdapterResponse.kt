package com.drabenex.xmediator.core.domain.prebid.entities

import com.drabenex.xmediator.core.domain.initialization.entities.BidType

/**
 * A client bidder's answer: its price, the data its ad needs when loaded, the parameters for the
 * server, and the name to report it under.
 */
data class BidderAdapterResponse(
    val price: Float?,
    val auctionData: Map<String, Any> = emptyMap(),
    val serverParams: Map<String, String> = emptyMap(),
    val bidType: BidType? = null,
    val trackName: String? = null,
) {
    /** The price under the name the bidders' callers read it. */
    val ecpm: Float? get() = price

    /** The data the won bid's adapter loads from, kept on the device under `local_params_id`. */
    val localParams: Map<String, Any> get() = auctionData
}
