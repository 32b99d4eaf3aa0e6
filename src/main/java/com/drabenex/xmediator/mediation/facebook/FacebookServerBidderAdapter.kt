/*
 * Supplies the Audience Network bidder token for server-side bidding, read from the token cache
 * that the network object shares. getServerParams returns the token under "buyer_uid", or
 * InvalidConfiguration when there is no usable token.
 */
package com.drabenex.xmediator.mediation.facebook

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse

internal class FacebookServerBidderAdapter(
    private val network: XMediatorFacebookMediationNetwork
) : ServerBidderAdapter {

    override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> {
        val cache = network.tokenProviderCache
        val cachedContext = cache.applicationContext
        // The token is only available once the cache received the application context
        val token = if (cachedContext == null) {
            null
        } else {
            // The cached token is preferred. Otherwise the provider is invoked with the stored
            // context, and the result is written back so later calls reuse it.
            val value = cache.cachedToken.get() ?: cache.tokenProvider.invoke(cachedContext)
            cache.cachedToken.set(value)
            value
        }
        with(token) {
            // Null, empty or whitespace-only tokens fall through to InvalidConfiguration.
            if (!this.isNullOrBlank())
                return ServerBidderAdapterResponse(mapOf("buyer_uid" to this)).success()
        }
        return AdapterLoadError.InvalidConfiguration.error()
    }
}
