/*
 * Runs a bid load under the PacingConfig.requestTimeout deadline. On success it returns the
 * BidLoadLambda results as they are. On expiry it returns a one-element list holding a Timeout
 * error for the request.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class BidTimeoutLambda(
    private val timeoutProvider: PrebidBidder,
    private val bidRequest: BidRequest2,
) : suspend (CoroutineScope) -> List<BidResult> {
    override suspend fun invoke(scope: CoroutineScope): List<BidResult> {
        // The timeout is given in milliseconds, and the fallback result reports that full value as
        // its load time.
        val publicTimeout = PacingConfig.requestTimeout.millis
        // When the deadline fires the bid load is cancelled and a single timeout result is returned.
        return withTimeoutOrNull(publicTimeout, BidLoadLambda(timeoutProvider, bidRequest))
            ?: listOf(
                BidResult(
                    slotRequest = BidSlotRequest(
                        id = bidRequest.id,
                        name = bidRequest.name,
                        networkBidConfig = bidRequest.bidConfig.values.first().first()
                    ),
                    result = error(InstanceError.Timeout),
                    loadTimeTaken = PacingConfig.requestTimeout.millis.toDuration(DurationUnit.MILLISECONDS),
                ),
            )
    }
}
