/*
 * Gives each server bidder network default factories that pass the network itself to a
 * ServerBidderLoaders function and cast the result to the adapter type. The file-wide suppression
 * covers these casts, which cannot be checked at run time because generic types are erased.
 */
@file:Suppress("UNCHECKED_CAST")

package com.drabenex.xmediator.core.domain.prebid.adapters

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * This extension interface allows a network to create server bidder adapters
 * for each ad format.
 */
interface ServerBidderNetwork: InitializableNetwork {

    /**
     * A wrong element type passes this cast and fails only where the value is used.
     */
    fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        ServerBidderLoaders.loadBannerServerBidder(this) as Either<AdapterLoadError, ServerBidderAdapter>

    fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        ServerBidderLoaders.loadInterstitialServerBidder(this) as Either<AdapterLoadError, ServerBidderAdapter>

    fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        ServerBidderLoaders.loadRewardedServerBidder(this) as Either<AdapterLoadError, ServerBidderAdapter>
}
