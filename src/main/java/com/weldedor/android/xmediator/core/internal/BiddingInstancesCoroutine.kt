/*
 * Logs which configured instances take part in bidding. It then runs the two bidder lookups of
 * AdComponents concurrently in the caller's scope and returns both lists as one pair once each has
 * finished.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class BiddingInstancesCoroutine(private val components: AdComponents) {

    suspend operator fun invoke(scope: CoroutineScope): ListPair<List<BaseAdResult>, List<BaseAdResult>> {
        XMediatorLogger.info(Category.prebid) { buildBiddingInstancesLabel(components) }

        // Both async blocks start before either is awaited, so the two lookups overlap. A failure
        // in either block is rethrown when that block is awaited.
        val serverBidders = scope.async {
            return@async components.filterClientBiddersLambda.invoke()
        }
        val clientBidders = scope.async {
            return@async components.loadClientBidders()
        }

        val serverBidderResult = clientBidders.await()
        val clientBiddersResult = serverBidders.await()

        return ListPair(serverBidderResult, clientBiddersResult)
    }

    private fun getBidderLabel(instance: BidRequest2): CharSequence {
        return instance.name
    }

    private fun buildBiddingInstancesLabel(components: AdComponents): String {
        // The label lists instances from PacingConfig, not from components, and keeps only client
        // and server bidders. For example, placement p1 with bidders a and b gives "(p1) Bidding
        // instances [a,b]".
        return "(${components.placementId}) Bidding instances ${
            PacingConfig.instances.filter { instance ->
                return@filter instance.biddingType === BiddingType.CLIENT_BIDDING ||
                    instance.biddingType === BiddingType.SERVER_BIDDING
            }.joinToString(
                ",",
                "[",
                "]",
                transform = this::getBidderLabel
            )
        }"
    }

}
