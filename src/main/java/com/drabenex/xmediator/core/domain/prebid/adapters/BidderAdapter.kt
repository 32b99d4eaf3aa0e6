/*
 * Declares a client bidder, whose suspending getBids returns either a load error or a bid
 * response.
 */
package com.drabenex.xmediator.core.domain.prebid.adapters

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse

interface BidderAdapter {
    suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse>
}
