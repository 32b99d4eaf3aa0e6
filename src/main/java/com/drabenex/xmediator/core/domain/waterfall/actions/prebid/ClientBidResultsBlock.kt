/*
 * Selects the partners that bid on the client side and hands them to the requester to fetch their
 * bids. A partner must be in CLIENT_BIDDING or CLIENT_AGGREGATOR mode, have a bidConfig, and have
 * an entry in that bidConfig for the context's adapterName. Only a missing bidConfig is logged.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.domain.initialization.entities.BiddingType
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.prebid.entities.BidResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class ClientBidResultsBlock(private val context: GetBidsDefault) {
    suspend operator fun invoke(): List<BidResult> {
        val clientBidders = context.repository.partners
            .filter { it.mode == BiddingType.CLIENT_BIDDING || it.mode == BiddingType.CLIENT_AGGREGATOR }
            .filter {
                if (it.bidConfig == null) {
                    XMediatorLogger.warning(Category.Prebid) { noBidConfigMessage(it) }
                    false
                } else {
                    true
                }
            }
            .filter { it.bidConfig?.containsKey(context.adapterName) == true }
        return context.requester.fetchClientBids(clientBidders)
    }

    companion object {
        private fun noBidConfigMessage(partner: Partner) = "No bidConfig found for client bidder: ${partner.name}"
    }
}
