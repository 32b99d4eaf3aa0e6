/*
 * Implements the ServerBidderAdapter contract for one AdFormat. getServerParams is a suspending
 * call whose Either result, a load error or a bidder response, comes from wrapCallback.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.AdFormat

internal class GoogleBidderAdapter(
    private val adFormat: AdFormat,
) : ServerBidderAdapter {
    override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> {
        return wrapCallback { }
    }
}
