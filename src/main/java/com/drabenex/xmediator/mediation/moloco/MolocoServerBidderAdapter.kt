package com.drabenex.xmediator.mediation.moloco

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.MediationCallbackDispatcher
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback

/**
 * Bid params come from a MediationCallbackDispatcher for this network, and the call suspends
 * through wrapCallback until it answers.
 */
class MolocoServerBidderAdapter(private val network : XMediatorMolocoMediationNetwork ) : ServerBidderAdapter
{
    override suspend fun getServerParams() : Either<AdapterLoadError , ServerBidderAdapterResponse>
        = wrapCallback(MediationCallbackDispatcher(network,14))
}
