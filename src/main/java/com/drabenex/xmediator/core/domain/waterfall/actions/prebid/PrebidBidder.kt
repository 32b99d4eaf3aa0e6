/*
 * Requests one prebid bid from a bidder network and returns it with its bid target and elapsed
 * time. requestBid builds a consent configuration from the consent repository and asks the adapter
 * factory for an adapter. If loading fails, it returns at once with a mapped error. Otherwise it
 * times the adapter's getBids call, passes the response to processBidResponse and adds the
 * caller's accumulated time. A successful bid's local params go into the shared
 * CurrentWaterfallInstance.localParams map under a new id, and the companion helpers build the log
 * messages.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.Duration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.core.value
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.mediation.CachingMediationNetworkWrapperProvider
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterErrorMapper
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.BidderAdapterFactory
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BidTarget
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.domain.prebid.entities.PrebidBidResult
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBid
import com.drabenex.xmediator.core.infrastructure.repositories.CurrentWaterfallInstance
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * uuid is read only as the prefix of every log message built in the companion object.
 */
class PrebidBidder(
    val placementId: String,
    val cachingMediationNetworkWrapperProvider: CachingMediationNetworkWrapperProvider,
    val bidderAdapterFactory: BidderAdapterFactory,
    val cmpEnrichedConsentRepository: ConsentRepository,
    val timeProvider: TimeProvider,
    val application: Application,
    val activityWeakReference: WeakReference<Activity>,
    val uuid: String,
    val activityProvider: ActivityProvider
) {
    /**
     * acc is a time in milliseconds spent before this call; it is added to the returned time on
     * both the failure and the success path.
     */
    suspend fun requestBid(
        partner: ClientBidderNetwork,
        bidSlot: BidSlot,
        bidderInstance: Partner,
        acc: Long
    ): PrebidBidResult {
        val enrichedConsent = cmpEnrichedConsentRepository.getCmpEnrichedConsent()
        // hasLimitedAdTracking is passed as null; the other four fields are copied from the
        // enriched consent and its nested consent.
        val consentConfig = ConsentConfiguration(
            hasUserConsent = enrichedConsent.consent.hasUserConsent,
            doNotSell = enrichedConsent.consent.doNotSell,
            tcString = enrichedConsent.tcString,
            isChildDirected = enrichedConsent.consent.isChildDirected,
            hasLimitedAdTracking = null
        )
        val bidder = bidderAdapterFactory.loadAdapter(partner, bidSlot, consentConfig)
        // When the adapter cannot be loaded, getBids is never called, so the result's time is just
        // acc and its track name is the partner's own name.
        if (bidder is Either.Error) {
            XMediatorLogger.warning(Category.prebid) { describeBidFailure(this, bidderInstance, bidder) }
            return PrebidBidResult(
                BidTarget(
                    bidderInstanceId = bidderInstance.id,
                    trackName = bidderInstance.name,
                    bidSlot = bidSlot
                ),
                AdapterErrorMapper.map(bidder.error).error(),
                Duration(acc)
            )
        }

        XMediatorLogger.info(Category.prebid) { describeBidStart(this, bidderInstance) }
        XMediatorLogger.debug(Category.prebid) { describeInstance(this, bidderInstance) }
        // The clock starts after the start logs, so the measured time covers getBids alone; for
        // example, readings of 1000 and 1250 give a bidderElapsed of 250 ms.
        val bidderStart = timeProvider.nowMillis()

        // The error case returned above, so bidder can only be a Success here.
        val bidder2 = (bidder as Either.Success).value

        val response = bidder2.getBids()
        val bidderElapsed = Duration(timeProvider.nowMillis() - bidderStart)

        val bid = processBidResponse(bidderInstance, response)
        // For example, acc of 100 and bidderElapsed of 250 give a returned time of 350 ms.
        val bidderWithAcc = Duration(bidderElapsed.value + acc)
        // A track name taken from the response wins; the partner name is used when the response
        // yields none.
        val trackingname = response.value?.trackName ?: bidderInstance.name
        XMediatorLogger.info(Category.prebid) {
            describeBidCompletion(
                this,
                bidderInstance,
                bidderWithAcc,
                trackingname
            )
        }
        return PrebidBidResult(
            bidTarget = BidTarget(
                bidderInstanceId = bidderInstance.id,
                trackName = trackingname,
                bidSlot = bidSlot
            ),
            bid = bid,
            time = bidderWithAcc
        )
    }

    /**
     * Turns the adapter response into a ServerBid with the ecpm and string server params, or into
     * an InstanceError through AdapterErrorMapper.
     */
    fun processBidResponse(
        bidderInstance: Partner,
        response: Either<AdapterLoadError, BidderAdapterResponse>
    ): Either<InstanceError, ServerBid> = when (response) {
        is Either.Success -> {
            XMediatorLogger.info(Category.prebid) { describeBidSuccess(this, bidderInstance, response) }
            // Local params stay on the device; only a generated id travels with the server params
            val localParams: Map<String, Any> = response.value.localParams
            // A new random id for each bid keys the shared map, so separate bids get separate
            // entries; nothing in this method removes an entry.
            val uuid = UUID.randomUUID().toString()
            CurrentWaterfallInstance.localParams[uuid] = localParams
            // Map plus keeps the right-hand value on a key clash, so a "local_params_id" key in
            // the adapter's serverParams would replace the generated id.
            val serverParams: Map<String, String> =
                mapOf("local_params_id" to uuid) + response.value.serverParams

            ServerBid(response.value.ecpm, serverParams).success()
        }

        is Either.Error -> AdapterErrorMapper.map(response.error).let {
            // The log and the returned error use the same mapped InstanceError.
            XMediatorLogger.info(Category.prebid) { describeInstanceError(this, bidderInstance, it) }
            it.error()
        }
    }

    /**
     * Each builder starts its message with the bidder's uuid and the partner id, so one bidder's
     * log lines can be grouped.
     */
    companion object {
        private fun describeBidSuccess(
            prebidBidder: PrebidBidder,
            bidderInstance: Partner,
            response: Either<AdapterLoadError, BidderAdapterResponse>
        ): String {
            // The cast assumes a Success response; the only caller is the Success branch of
            // processBidResponse.
            return "(${prebidBidder.uuid}) (pid:${bidderInstance.id}) Success with CPM ${(response as Either.Success).value.ecpm}"
        }

        private fun describeBidStart(prebidBidder: PrebidBidder, bidderInstance: Partner): String {
            return "(${prebidBidder.uuid}) (pid:${bidderInstance.id}) Starting bidding with partner ${bidderInstance.name}"
        }

        private fun describeInstanceError(
            prebidBidder: PrebidBidder,
            bidderInstance: Partner,
            instanceError: InstanceError
        ): String {
            return "(${prebidBidder.uuid}) (pid:${bidderInstance.id}) Failure with error $instanceError"
        }

        private fun describeBidCompletion(
            prebidBidder: PrebidBidder,
            bidderInstance: Partner,
            bidderWithAcc: Duration,
            it: String?
        ): String {
            // The message is worded as a success even when the response held an error, because
            // requestBid logs completion on both outcomes.
            return "(${prebidBidder.uuid}) (pid:${bidderInstance.id}) Bidding success in $bidderWithAcc ms with tracking name $it"
        }

        private fun describeInstance(prebidBidder: PrebidBidder, bidderInstance: Partner): String {
            return "(${prebidBidder.uuid}) (pid:${bidderInstance.id}) $bidderInstance"
        }

        private fun describeBidFailure(
            prebidBidder: PrebidBidder,
            bidderInstance: Partner,
            bidder: Either<AdapterLoadError, BidderAdapter>
        ): String {
            // The cast assumes an Error; requestBid calls this only after its Either.Error check.
            return "(${prebidBidder.uuid}) (pid:${bidderInstance.id}) $bidderInstance failed with error ${(bidder as Either.Error).error}"
        }
    }

}
