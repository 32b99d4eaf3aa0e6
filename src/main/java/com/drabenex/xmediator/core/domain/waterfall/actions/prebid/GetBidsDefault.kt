package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.Duration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.mediation.CachingMediationNetworkWrapperProvider
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadErrorMapper
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BidResult
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.PartnerInfo
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBid
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesStore
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.infrastructure.repositories.CurrentWaterfallInstance
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import java.util.UUID

/**
 * One placement's prebid round: the session's bidding partners, asked for client bids by
 * requester and for server bidding params by bidder. adapterName is the ad format the partners'
 * bid configurations are keyed by.
 */
internal class GetBidsDefault(
    val placementId: String,
    val adapterName: String,
    val requester: ClientBidRequester,
    val bidder: ServerBidResolver,
    val repository: SessionParamsRepository = SessionParamsRepository,
)

/**
 * Asks each client bidding partner's network for a bid on the placement.
 */
internal class ClientBidRequester(
    private val placementId: String,
    private val adType: AdType,
    private val networks: CachingMediationNetworkWrapperProvider,
    private val consentRepository: ConsentRepository,
    private val userProperties: UserPropertiesStore,
    private val timeProvider: TimeProvider,
) {
    suspend fun fetchClientBids(partners: List<Partner>): List<BidResult> = partners.map { partner ->
        val start = timeProvider.now()
        val result = requestBid(partner)
        BidResult(PartnerInfo(partner.id, partner.name), result, Duration(timeProvider.now() - start))
    }

    private suspend fun requestBid(partner: Partner): Either<com.drabenex.xmediator.core.api.entities.InstanceError, ServerBid> {
        val network = (networks.get(partner.classname) as? Either.Success)?.value?.initializableNetwork as? ClientBidderNetwork
            ?: return AdapterLoadErrorMapper.toInstanceError(AdapterLoadError.InvalidClassname).error()
        // The partner's slot for the ad type, from its bid_config in the init answer.
        val slot = partner.bidConfig?.get(adType.value) as? Map<*, *> ?: emptyMap<String, Any>()
        val configuration = BidderConfiguration(
            placementId = placementId,
            networkName = partner.name,
            bidSlot = BidSlot(
                adType = adType,
                bidID = slot["bid_id"]?.toString() ?: partner.id,
                placementId = slot["placement_id"]?.toString(),
                placementReferenceId = slot["placement_reference_id"]?.toString(),
                encodedBid = slot["encoded_bid"]?.toString(),
                sourceID = slot["source_id"]?.toString(),
            ),
            userId = userProperties.getUserProperties().userId,
            consent = consentRepository.getConsent(),
            orientation = null,
        )
        val adapter = when (adType) {
            AdType.REWARDED -> network.createVideoBidderAdapter(configuration)
            else -> network.createInterstitialBidderAdapter(configuration)
        }
        return when (adapter) {
            is Either.Error -> AdapterLoadErrorMapper.toInstanceError(adapter.error).error()
            is Either.Success -> when (val bids = adapter.value.getBids()) {
                is Either.Error -> AdapterLoadErrorMapper.toInstanceError(bids.error).error()
                is Either.Success -> {
                    // Local params stay on the device; only their id travels with the server params.
                    val localParamsId = UUID.randomUUID().toString()
                    CurrentWaterfallInstance.localParams[localParamsId] = bids.value.localParams
                    ServerBid(bids.value.ecpm, mapOf("local_params_id" to localParamsId) + bids.value.serverParams).success()
                }
            }
        }
    }
}

/**
 * Finds the server bidding partners' networks and asks them for the params the server auction
 * needs.
 */
internal class ServerBidResolver(
    private val adType: AdType,
    private val networks: CachingMediationNetworkWrapperProvider,
    private val timeProvider: TimeProvider,
) {
    private val partners = HashMap<ServerBidderNetwork, Partner>()

    suspend fun getServerBidderNetwork(partner: Partner): ServerBidderNetwork? {
        val network = (networks.get(partner.classname) as? Either.Success)?.value?.initializableNetwork as? ServerBidderNetwork
        network?.let { partners[it] = partner }
        return network
    }

    suspend fun getServerBidResult(network: ServerBidderNetwork): BidResult {
        val partner = partners.getValue(network)
        val start = timeProvider.now()
        val adapter = when (adType) {
            AdType.REWARDED -> network.createVideoServerBidderAdapter()
            AdType.BANNER -> network.createBannerServerBidderAdapter()
            else -> network.createInterstitialServerBidderAdapter()
        }
        val result = when (adapter) {
            is Either.Error -> AdapterLoadErrorMapper.toInstanceError(adapter.error).error()
            is Either.Success -> when (val params = adapter.value.getServerParams()) {
                is Either.Error -> AdapterLoadErrorMapper.toInstanceError(params.error).error()
                is Either.Success -> ServerBid(null, params.value.serverParams.mapValues { it.value.toString() }).success()
            }
        }
        return BidResult(PartnerInfo(partner.id, partner.name), result, Duration(timeProvider.now() - start))
    }
}
