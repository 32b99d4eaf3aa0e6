/*
 * Keeps only the client-side partners configured for this source and asks the source for each
 * one's bid concurrently through async. Null results are dropped and, when the toggle is on,
 * skipped bids are dropped too.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * awaitAll waits for every launched bid, so the slowest one sets the total time. A partner whose
 * params is null is excluded.
 */
private suspend fun CoroutineScope.filterBids(
    source: PrebidBidder,
    bids: ArrayList<Partner>
): List<BidResult> = bids
    // Only client-side bidders configured for this source take part
    .filter {
        (it.biddingType == BiddingType.CLIENT_BIDDING || it.biddingType == BiddingType.CLIENT_AGGREGATOR) &&
            (it.params?.containsKey(source.instanceId) ?: false)
    }
    .map { bid -> async { source.bidTimeout(bid) } }
    .awaitAll()
    .filterNotNull()
    .filter { result ->
        if (!XMediatorToggles.filterSkippedClientBids) {
            // With the toggle off, every non-null result is kept, including skipped ones.
            return@filter true
        }

        // Drops bids whose instance reported itself as skipped
        val bidEither = result.either
        !(bidEither is Either.Error<*> && bidEither.error is InstanceError.Skipped)
    }
