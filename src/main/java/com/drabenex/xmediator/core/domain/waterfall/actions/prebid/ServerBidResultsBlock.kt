/*
 * Picks the SERVER_BIDDING partners and fetches their bids through the context's bidder resolver.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.domain.initialization.entities.BiddingType
import com.drabenex.xmediator.core.domain.prebid.entities.BidResult
import kotlinx.coroutines.coroutineScope

internal class ServerBidResultsBlock(private val context: GetBidsDefault) {
    suspend operator fun invoke(): List<BidResult> {
        // The coroutineScope below returns only after every per-bidder job inside it has finished,
        // and a failure in one cancels the others.
        val serverBidders = context.repository.partners
            .filter { it.mode == BiddingType.SERVER_BIDDING }
        // Each server bidder is fetched in its own child scope
        return coroutineScope { ServerBidFetchBlock(serverBidders, context.bidder).invoke(this) }
    }
}
