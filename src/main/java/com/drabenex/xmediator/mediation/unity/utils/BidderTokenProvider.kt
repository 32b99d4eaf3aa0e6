/*
 * Builds a ServerBidderAdapter that supplies the current Unity Ads bidding token under the key
 * buyer_uid. Each getServerParams call bridges the SDK's callback-style getToken into a suspend
 * call through wrapCallback. Both the initialized and uninitialized paths end in one shared
 * lambda, so the success and error shapes are produced in one place.
 */
package com.drabenex.xmediator.mediation.unity.utils

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import com.unity3d.ads.AdFormat
import com.unity3d.ads.UnityAds

/**
 * Holds no state; each createServerBidderToken call returns a fresh adapter object.
 */
class BidderTokenProvider {

    fun createServerBidderToken(
        adFormat: AdFormat,
        extras: Map<String, Any> = emptyMap()
    ): ServerBidderAdapter = object : ServerBidderAdapter {
        // Suspends until the callback fires. No token is asked for while Unity Ads is
        // uninitialized; that, or an empty token, fails with TOKEN_GENERATION_FAILED.
        override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> = wrapCallback { callback ->
            val answer = { token: String? ->
                callback.resume(
                    if (token.isNullOrBlank()) AdapterLoadError.RequestFailed(null, "TOKEN_GENERATION_FAILED").error()
                    else ServerBidderAdapterResponse(mapOf("buyer_uid" to token)).success()
                )
            }
            if (UnityAds.isInitialized()) {
                // The same answer lambda handles the SDK's token, so a null or blank token yields
                // the same error as being uninitialized.
                UnityAds.getToken { token -> answer(token) }
            } else {
                // Resumes at once, so the suspension ends without touching the SDK.
                answer(null)
            }
        }
    }
}
