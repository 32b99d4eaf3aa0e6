/*
 * Fetches every server bidder concurrently, starting one async per partner, each under its own
 * timeout.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.prebid.entities.BidResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class ServerBidFetchBlock(private val bidders: List<Partner>, private val resolver: ServerBidResolver) {
    suspend operator fun invoke(scope: CoroutineScope): List<BidResult> {
        val bidResults = bidders.map { scope.async { PerBidderTimeoutBlock(resolver, it).invoke() } }
        // awaitAll keeps the bidders' order and gives an empty list for no bidders. An exception
        // from any child is rethrown here.
        return bidResults.awaitAll()
    }
}
