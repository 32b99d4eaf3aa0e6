/*
 * Runs the client and server bid fetches for one placement at the same time and joins them into a
 * PrebidResult. Both are started with async on the caller's scope before either is awaited, so the
 * wait lasts about as long as the slower fetch, not the sum of both.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.domain.initialization.entities.BiddingType
import com.drabenex.xmediator.core.domain.prebid.entities.PrebidResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class GetBidsDefaultBlock(private val request: GetBidsDefault) {
    suspend operator fun invoke(scope: CoroutineScope): PrebidResult {
        XMediatorLogger.info(Category.Prebid) { describeBiddingInstances(request) }
        val clientBidResults = scope.async { ClientBidResultsBlock(request).invoke() }
        val serverBidResults = scope.async { ServerBidResultsBlock(request).invoke() }
        // Server results are awaited first and come first in the result
        return PrebidResult(serverBidResults.await(), clientBidResults.await())
    }

    companion object {
        private fun describeBiddingInstances(request: GetBidsDefault): String {
            val bidders =
                request.repository.partners
                    .filter { it.mode == BiddingType.CLIENT_BIDDING || it.mode == BiddingType.SERVER_BIDDING }
                    .joinToString(separator = ",", prefix = "[", postfix = "]") { it.name }
            return "(${request.placementId}) Bidding instances $bidders"
        }
    }
}
