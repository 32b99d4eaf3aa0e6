package com.drabenex.xmediator.core.domain.prebid.adapters

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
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
    ): Either<AdapterLoadError, BidderAdapter> = error(AdapterLoadError.UnsupportedType)

    suspend fun createInterstitialBidderAdapter(
        configuration: BidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> = error(AdapterLoadError.UnsupportedType)

    /**
     * A network that bids on the client for a format overrides that format's factory; the others
     * answer UnsupportedType.
     */
    suspend fun createVideoBidderAdapter(
        configuration: BidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> = error(AdapterLoadError.UnsupportedType)
}
