/*
 * Obtains a client-side bid for one bidder network and wraps the outcome in a BidResult.
 * requestBid takes a consent snapshot and asks BidRequester for an adapter. It then times that
 * adapter's getBids call with the injected clock and hands the response to convertBidResponse.
 * convertBidResponse turns a priced response into a ClientBid and parks its local params in
 * LocalParamsStore. Both outcomes carry a BidSlotError with the bid id, a bidder name and the
 * slot, plus the total latency.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.toInstanceError
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds

/**
 * Requests a client-side bid from a bidder network adapter and converts the adapter's response
 * into a [ClientBid].
 */
internal class PrebidBidder(
    private val instanceId: String,
    private val settingsSource: BidApi,
    private val bidRequester: BidRequester,
    private val consentProvider: ConsentInformationProvider,
    private val clock: Clock,
    private val application: Application,
    private val logPrefix: String,
    private val activityProvider: ActivityProvider,
) {
    /**
     * latencyMillis is time already spent before this call, and it is added to the time measured
     * around getBids. If obtaining the adapter fails, no bid is requested and the error is mapped
     * with toInstanceError.
     */
    suspend fun requestBid(
        clientBidderNetwork: ClientBidderNetwork,
        bidSlot: BidSlot,
        bid: BidRequest2,
        latencyMillis: Long,
    ): BidResult = with(consentProvider.getSnapshot()) {
        // The consent configuration is built from the snapshot read once at the start, so one
        // request uses a single view of consent and economic area.
        val consentConfiguration = ConsentConfiguration(
            consentInformation.hasUserConsent,
            consentInformation.doNotSell,
            economicArea,
            consentInformation.isChildDirected,
            null,
        )
        val result = bidRequester.requestBid(
            bidderNetwork = clientBidderNetwork,
            bidSlot = bidSlot,
            consentConfiguration = consentConfiguration,
        )
        when (result) {
            is Either.Success -> {
                XMediatorLogger.info(Category.prebid) { """(${logPrefix}) (pid:${bid.id}) Starting bidding with partner ${bid.name}""" }
                XMediatorLogger.debug(Category.prebid) { "(${logPrefix}) (pid:${bid.id}) $bid" }

                // The clock difference is read as milliseconds and added to the incoming latency.
                // For example, clock readings of 1000 and 1250 with latencyMillis 40 give a
                // totalLatency of 290 ms.
                val startTime = clock.now()
                val convertedResult = result.value.getBids()
                val elapsedTime = (clock.now() - startTime).milliseconds
                val totalLatency = elapsedTime + latencyMillis.milliseconds

                val convertedBid = convertBidResponse(
                    bid = bid,
                    result = convertedResult
                )

                // The tracking name comes from the adapter's trackName only when getBids succeeded
                // and returned a non-null trackName. Otherwise the requested bid's name is used.
                val bidResponse = (convertedResult as? Either.Success)
                    ?.value as? BidderAdapterResponse
                val trackingName = bidResponse?.trackName ?: bid.name

                XMediatorLogger.info(Category.prebid) { """(${logPrefix}) (pid:${bid.id}) Bidding success in ${totalLatency.inWholeMilliseconds} ms with tracking name $trackingName""" }

                BidResult(
                    bidSlot = BidSlotError(
                        bidId = bid.id,
                        bidderName = trackingName,
                        slot = bidSlot,
                    ),
                    result = convertedBid,
                    latency = totalLatency
                )
            }
            is Either.Error -> run {
                XMediatorLogger.warning(Category.prebid) {
                    "(${logPrefix}) (pid:${bid.id}) ${bid} failed with error ${result.error}"
                }
                // No bid was timed on this path, so the reported latency is only the latency
                // passed in.
                BidResult(
                    bidSlot = BidSlotError(
                        bidId = bid.id,
                        bidderName = bid.name,
                        slot = bidSlot,
                    ),
                    result = result.error.toInstanceError().error(),
                    latency = latencyMillis.milliseconds
                )
            }
        }
    }

    /**
     * A success becomes a ClientBid priced at the adapter's ecpm. A failure is mapped to an
     * InstanceError and returned as an Either error, logged at info level.
     */
    fun convertBidResponse(
        bid: BidRequest2,
        result: Either<AdapterLoadError, BidderAdapterResponse>,
    ): Either<InstanceError, ClientBid> =
        when (result) {
            is Either.Success -> {
                XMediatorLogger.info(Category.prebid) {
                    "(${logPrefix}) (pid:${bid.id}) Success with CPM ${result.value.ecpm}"
                }

                val ecpm = result.value.ecpm
                val s = result.value.serverParams

                // Local params stay on the device; only their lookup key travels with the server params.
                val key = UUID.randomUUID().toString().also { key ->
                    LocalParamsStore.params[key] = result.value.localParams
                }
                // Each success stores its local params under a fresh random UUID. The adapter's
                // server params are on the right of the map sum, so an adapter entry named
                // local_params_id would replace the generated key.
                val serverParams = mapOf("local_params_id" to key) + s

                ClientBid(priceUsdCpm = ecpm, serverParams = serverParams).success()
            }
            is Either.Error -> {
                val failure = result.error.toInstanceError()
                XMediatorLogger.info(Category.prebid) {
                    "(${logPrefix}) (pid:${bid.id}) Failure with error $failure"
                }
                failure.error()
            }
        }
}
