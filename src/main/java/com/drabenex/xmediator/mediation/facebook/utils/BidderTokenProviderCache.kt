/*
 * Fetches a bidder token through an injectable provider, stores it, and reuses that stored value
 * on later calls; getToken returns null until applicationContext is set.
 */
package com.drabenex.xmediator.mediation.facebook.utils

import android.content.Context
import com.facebook.ads.BidderTokenProvider
import java.util.concurrent.atomic.AtomicReference

/**
 * The provider defaults to the SDK's static getBidderToken, but any function taking a Context can
 * be passed.
 */
class BidderTokenProviderCache(
    getBidderToken: (Context) -> String = BidderTokenProvider::getBidderToken
) {
    internal val tokenProvider: (Context) -> String = getBidderToken
    internal val cachedToken = AtomicReference<String?>()
    var applicationContext: Context? = null

    fun getToken(): String? =
        applicationContext
            ?.let { context ->
                val token = cachedToken.get() ?: tokenProvider(context)
                cachedToken.set(token)
                token
            }
}
