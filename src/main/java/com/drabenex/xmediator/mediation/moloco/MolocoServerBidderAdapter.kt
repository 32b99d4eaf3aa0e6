/*
 * Fetches a Moloco bid token for server-side bidding, turning the SDK callback into a suspending
 * result through wrapCallback and a kind-0 BidTokenCallback. It depends on the network instance
 * that created it: the context is read at call time, so a token is only requested after that
 * network's initialize has stored one.
 */
package com.drabenex.xmediator.mediation.moloco

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.mediation.moloco.entities.MolocoAdapter
import com.moloco.sdk.publisher.Moloco
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback

class MolocoServerBidderAdapter(private val network : XMediatorMolocoMediationNetwork ) : ServerBidderAdapter
{
    override suspend fun getServerParams() : Either<AdapterLoadError , ServerBidderAdapterResponse>
        = wrapCallback { continuation ->
            // What the core's MediationCallbackDispatcher does for this network: a token for the
            // ad unit, or MISSING_ACTIVITY before initialize stored a context.
            val context = network.context
            if (context == null) {
                continuation.resume(AdapterLoadError.RequestFailed(reason = "MISSING_ACTIVITY").error())
            } else {
                // The ad unit comes from the shared MolocoAdapter entity, not from per-load
                // params.
                Moloco.getBidToken(MolocoAdapter.adUnitId, context, BidTokenCallback(continuation, 0))
            }
        }
}
