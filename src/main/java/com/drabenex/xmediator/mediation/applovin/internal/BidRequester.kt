/*
 * A suspending request for one bid, which yields either a load error or a MaxBidSuccess.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal interface BidRequester {
    suspend fun requestBid(): Either<AdapterLoadError, MaxBidSuccess>
}
