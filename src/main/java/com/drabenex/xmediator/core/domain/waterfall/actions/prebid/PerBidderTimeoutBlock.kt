/*
 * Bounds one server bidder's fetch by the session's biddersTimeout and turns a timeout into an
 * error result, so each bidder yields a BidResult either way.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.domain.core.Duration
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadErrorMapper
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BidResult
import com.drabenex.xmediator.core.domain.prebid.entities.PartnerInfo
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import kotlinx.coroutines.withTimeoutOrNull

internal class PerBidderTimeoutBlock(
    private val resolver: ServerBidResolver,
    private val partner: Partner
) {
    suspend operator fun invoke(): BidResult {
        // withTimeoutOrNull cancels the inner fetch once the limit passes and returns null. The
        // inner block always returns a non-null BidResult, so null here can only mean a timeout.
        // The limit is read when this block runs, so each bidder gets its own window rather than a
        // shared one.
        return withTimeoutOrNull(SessionParamsRepository.prebidParams.biddersTimeout) {
            ServerBidResultWithTimeoutBlock(resolver, partner).invoke()
        }
            // Timed out: report a timeout error lasting the whole bidder timeout
            ?: BidResult(
                partner = PartnerInfo(partner.id, partner.name),
                result = error(AdapterLoadErrorMapper.toInstanceError(AdapterLoadError.Timeout)),
                duration = Duration(SessionParamsRepository.prebidParams.biddersTimeout)
            )
    }
}
