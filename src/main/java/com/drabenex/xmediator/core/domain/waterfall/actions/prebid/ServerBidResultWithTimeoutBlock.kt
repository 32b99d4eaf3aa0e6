/*
 * Resolves a server bidder's network and asks it for a bid, falling back to an error BidResult
 * when either step gives null.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.domain.core.Duration
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadErrorMapper
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BidResult
import com.drabenex.xmediator.core.domain.prebid.entities.PartnerInfo

/**
 * The fallback uses Duration.ZERO because no bid was waited for. This class applies no timeout
 * itself; PerBidderTimeoutBlock wraps it with one.
 */
internal class ServerBidResultWithTimeoutBlock(
    private val resolver: ServerBidResolver,
    private val bidder: Partner
) {
    // Missing network or missing result both end in an invalid classname error
    suspend operator fun invoke(): BidResult =
        resolver.getServerBidderNetwork(bidder)?.let { serverBidder ->
            resolver.getServerBidResult(serverBidder)
        } ?: BidResult(
            partner = PartnerInfo(bidder.id, bidder.name),
            result = error(AdapterLoadErrorMapper.toInstanceError(AdapterLoadError.InvalidClassname)),
            duration = Duration.ZERO
        )
}
