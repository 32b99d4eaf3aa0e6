/*
 * Turns Google's query-info generation callback into a result for a suspended caller. Whichever of
 * the two callbacks fires resumes the given SafeContinuation with either a bidder response or a
 * load error.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback

internal class QueryInfoCallback(
    private val adapter: QueryInfoAdapter,
    private val continuation: SafeContinuation<Either<AdapterLoadError, ServerBidderAdapterResponse>>,
) : QueryInfoGenerationCallback() {
    override fun onSuccess(queryInfo: QueryInfo) {
        // The generated query string goes to the bidder as "buyer_uid", and the response is always
        // flagged "is_hybrid_mode" true.
        continuation.resume(
            success(
                ServerBidderAdapterResponse(
                    mapOf(
                        "buyer_uid" to queryInfo.query,
                        "is_hybrid_mode" to true
                    )
                )
            )
        )
    }

    override fun onFailure(error: String) {
        // The failure text passed to this callback becomes the RequestFailed message, paired with
        // the fixed code 100.
        continuation.resume(error(AdapterLoadError.RequestFailed(100, error)))
    }
}
