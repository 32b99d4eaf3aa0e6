/*
 * Gets client-side bids for one request: it fetches the bidder by classname, times its
 * initialization, then requests one bid per slot that belongs to this bidder's network, passing
 * the init time along through ClientBidContext. Without a client bidder network or bid slots it
 * returns a single error result.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import java.lang.ref.WeakReference
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

private class BidLoadLambda(
    private val prebidBidder: PrebidBidder,
    private val bidRequest: BidRequest2,
) {
    @Suppress("LongMethod")
    suspend operator fun invoke(): List<BidResult> {
        val bidderResult = prebidBidder.settingsSource.fetchBidder(bidRequest.classname)

        // Elapsed initialization time and the client bidder network, if one could be initialized
        val (elapsedMillis, network) = if (bidderResult is Either.Success) {
            val clock = prebidBidder.clock
            val startTime = clock.now()
            val bidder = bidderResult.value

            // Adds bid_slots only when slots exist; for example, params {a=1} with slots S gives
            // {a=1, bid_slots=S}.
            val initParams = bidRequest.run {
                params + (bidSlots?.let { mapOf("bid_slots" to it) } ?: mapOf())
            }

            val result = bidder.initialize(
                InitPartner(
                    bidRequest.classname,
                    bidRequest.name,
                    initParams,
                ),
                prebidBidder.application,
                WeakReference(prebidBidder.activityProvider.provide()),
            )

            val endTime = clock.now()
            val elapsedTime = endTime - startTime
            // The clock difference is taken as milliseconds, so 1500 becomes a 1.5 s duration and
            // converts back to 1500 below.
            val duration = elapsedTime.toDuration(DurationUnit.MILLISECONDS)
            val timedResult = duration to result

            val impl = bidder.network
            if (impl is ClientBidderNetwork) {
                timedResult.first.inWholeMilliseconds to impl
            } else {
                0L to null
            }
        } else {
            0L to null
        }

        val bidSlots = bidRequest.bidSlots
        if (network == null || bidSlots == null) {
            val error = error(InstanceError.InvalidClassname)
            return listOf(
                BidResult(
                    BidSlotError(
                        bidRequest.id,
                        bidRequest.name,
                        bidRequest.bidSlots!!.values.flatten().first(),
                    ),
                    error,
                    Duration.ZERO,
                ),
            )
        }

        // Only entries keyed by this bidder's network name are used, and each slot yields one
        // BidResult, so the list size equals their total slot count.
        return bidSlots.filter { it.key == prebidBidder.networkName }.values.flatMap { slots ->
            val context = ClientBidContext(slots, bidRequest, network, elapsedMillis)
            slots.map { slot ->
                prebidBidder.requestBid(context.network, slot, context.bidRequest, context.elapsedMillis)
            }
        }
    }
}
