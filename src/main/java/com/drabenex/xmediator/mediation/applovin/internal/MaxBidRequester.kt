/*
 * Requests a bid by loading the given banner. BidLoadCallback resumes the wrapped continuation
 * with the load outcome, and requestBid returns that outcome.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlin.coroutines.coroutineContext

internal class MaxBidRequester(val maxBanner: AppLovinBanner) : BidRequester {

    /**
     * Set by BidLoadCallback only when a load converts to a success.
     */
    var bid: MaxBidSuccess? = null

    override suspend fun requestBid(): Either<AdapterLoadError, MaxBidSuccess> {
        return wrapCallback<Either<AdapterLoadError, MaxBidSuccess>>(coroutineContext) { cont ->
            maxBanner.attachAndLoad(BidLoadCallback(this, cont))
        }
    }
}
