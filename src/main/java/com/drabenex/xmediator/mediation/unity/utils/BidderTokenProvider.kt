package com.drabenex.xmediator.mediation.unity.utils

import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.utils.wrapCallback
import com.unity3d.ads.AdFormat
import com.unity3d.ads.UnityAds

class BidderTokenProvider {

    fun createServerBidderToken(
        adFormat: AdFormat,
        extras: Map<String, Any> = emptyMap()
    ): ServerBidderAdapter = object : ServerBidderAdapter {
        // Suspends until the callback fires, and yields null instead of asking for a token while
        // Unity Ads is uninitialized.
        override suspend fun getServerParams(): Any? = wrapCallback { callback ->
            if (UnityAds.isInitialized()) {
                UnityAds.getToken { token -> callback.invoke(token) }
            } else {
                callback.invoke(null)
            }
        }
    }
}
