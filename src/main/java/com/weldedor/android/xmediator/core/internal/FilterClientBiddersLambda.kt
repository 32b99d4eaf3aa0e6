/*
 * Selects client-side bidders and runs the bid filter over them. Bidders in CLIENT_BIDDING or
 * CLIENT_AGGREGATOR mode are kept; those without a bidConfig are logged as a prebid warning and
 * dropped, and the rest must have the app id as a bidConfig key.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.coroutineScope

internal class FilterClientBiddersLambda(
    private val components: AdComponents,
) {
    suspend operator fun invoke() =
        AdTypeConfigProvider
            .bidders
            .filter { it.mode == BiddingMode.CLIENT_BIDDING || it.mode == BiddingMode.CLIENT_AGGREGATOR }
            .mapNotNull { it.takeIf { it.bidConfig != null } ?: run { XMediatorLogger.warning(Category.prebid) { describeMissingBidConfig(it) }; null } }
            .filter { it.bidConfig?.containsKey(components.appId) == true }
            .let {
                // coroutineScope suspends until BidFilterCoroutine and any children it launches
                // complete, so invoke returns only after the filtering finishes.
                coroutineScope {
                    BidFilterCoroutine(
                        components.adLoadCoordinator,
                        it,
                    ).invoke()
                }
            }

    companion object {
        private fun describeMissingBidConfig(it: BidRequest2) = "No bidConfig found for client bidder: ${it.name}"
    }
}
