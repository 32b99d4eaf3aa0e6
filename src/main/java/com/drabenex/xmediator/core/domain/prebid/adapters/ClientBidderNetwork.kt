package com.drabenex.xmediator.core.domain.prebid.adapters

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration

/**
 * This extension interface allows a network to create client bidder adapters
 * for each ad format.
 */
interface ClientBidderNetwork : InitializableNetwork {

    /**
     * The banner factory takes BannerBidderConfiguration, while the other formats take the plain
     * BidderConfiguration.
     */
    suspend fun createBannerBidderAdapter(
        configuration: BannerBidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> = loadBannerBidderAsync(configuration)

    suspend fun createInterstitialBidderAdapter(
        configuration: BidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> = loadInterstitialBidderAsync(configuration)

    /**
     * Video adapters come from the rewarded loader, so overriding createVideoBidderAdapter
     * bypasses loadRewardedBidderAsync.
     */
    suspend fun createVideoBidderAdapter(
        configuration: BidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> = loadRewardedBidderAsync(configuration)
}
