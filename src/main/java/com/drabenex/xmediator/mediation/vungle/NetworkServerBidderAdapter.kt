/*
 * Supplies the bidding token that the server-side auction needs from this network. getServerParams
 * reads the context stored by the network's initialize, so before initialize has run it returns an
 * Initialization error. A null token from VungleAds gives the same error; otherwise the token is
 * sent under the key buyer_uid.
 */
package com.drabenex.xmediator.mediation.vungle

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.vungle.ads.VungleAds

internal class NetworkServerBidderAdapter(
    private val network: XMediatorVungleMediationNetwork
) : ServerBidderAdapter {
    override suspend fun getServerParams(): Either<AdapterLoadError.Initialization, ServerBidderAdapterResponse> {
        val context = network.context ?: return AdapterLoadError.Initialization.error()
        val token = VungleAds.getBiddingToken(context) ?: return AdapterLoadError.Initialization.error()
        val serverParams = mapOf("buyer_uid" to token)
        return ServerBidderAdapterResponse(serverParams).success()
    }
}
