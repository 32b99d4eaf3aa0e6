/*
 * Groups a bid request partner with its server bidder network and an init time.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork

internal data class ServerBidWrapper(
    val partner: BidRequest2,
    val serverBidderNetwork: ServerBidderNetwork,
    val initTime: Long
)
