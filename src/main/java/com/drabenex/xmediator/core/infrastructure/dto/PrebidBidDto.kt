package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

/**
 * One bidder's answer as the waterfall request carries it: the price and stats of a bid, or the
 * error code of a failed one.
 */
data class PrebidBidDto(
    @SerializedName("adapter") val adapterName: String,
    @SerializedName("instance_id") val instanceId: String?,
    @SerializedName("bid_type") val bidType: String?,
    @SerializedName("price") val price: Float?,
    @SerializedName("stats") val stats: Map<String, Any?>,
    @SerializedName("auction_time") val auctionTime: Long?,
    @SerializedName("error") val prebidError: String?,
)
