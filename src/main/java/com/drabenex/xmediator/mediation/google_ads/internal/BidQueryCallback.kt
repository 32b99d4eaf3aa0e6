/*
 * Bridges the SDK's query-info generation callback into a suspended bid request by resuming the
 * held SafeContinuation from either outcome. A failure becomes a RequestFailed load error with
 * code 100 and the SDK's message. A success becomes a server bidder response built from the
 * generated query.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback

internal class BidQueryCallback(
    private val adapter: GoogleBidderAdapter,
    private val continuation: SafeContinuation,
) : QueryInfoGenerationCallback() {
    override fun onFailure(error: String) {
        val errorResult = error(
            AdapterLoadError.RequestFailed(100, error),
        )
        continuation.resume(errorResult)
    }

    override fun onSuccess(queryInfo: QueryInfo) {
        // The generated query string is sent as buyer_uid, and is_hybrid_mode is always true in
        // this response.
        val response = ServerBidderAdapterResponse(
            mapOf(
                "buyer_uid" to queryInfo.query,
                "is_hybrid_mode" to true,
            ),
        )

        continuation.resume(success(response))
    }
}
