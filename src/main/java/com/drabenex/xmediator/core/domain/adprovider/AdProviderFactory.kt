/*
 * Chooses which AdFetcher serves a given ad cache type and placement, building a new provider on
 * each call. When the refactor toggle is off, every fetch fails with a cache error. Otherwise the
 * placement goes to the ad repository if the validator lists it and banners are not excluded, and
 * to the waterfall resolver in every other case. Both paths take their dependencies from the
 * factories passed into the constructor.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryServiceFactory
import com.drabenex.xmediator.core.domain.adprovider.manual.AdPlacementResolverFactory
import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdPlacementResolverDefault
import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryValidator
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adrepository.entities.toAdType
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class AdProviderFactory(
    private val adRepositoryServiceFactory: AdRepositoryServiceFactory,
    private val adPlacementResolverFactory: AdPlacementResolverFactory,
    private val coroutineDispatchers: AppDispatchers
) {

    fun createProvider(adCacheType: AdCacheType, placementId: String): AdFetcher {
        // With the toggle off, callers still get a usable AdFetcher rather than null or an
        // exception; it simply fails every fetch.
        return if (!XMediatorToggles.adProviderRefactor) {
            FailingAdProvider()
        } else {
            // True only for banner cache types while the banner toggle is off. For example, a
            // banner placement with the toggle off goes to the waterfall even if the validator
            // lists it.
            val bannerCondition =
                adCacheType.toAdType() == AdType.BANNER && !XMediatorToggles.adRepositoryBannerEnabled
            // The placement is only checked when banners are not excluded from the repository
            if (bannerCondition.not() && AdRepositoryValidator(adCacheType).containsPlacement(placementId)) {
                // The service is created per call for this cache type and is then wrapped so that
                // it exposes the AdFetcher contract.
                val service = adRepositoryServiceFactory.create(adCacheType)
                AdRepositoryProviderService(service, adCacheType, coroutineDispatchers)
            } else {
                val factory = adPlacementResolverFactory
                // The resolver is assembled from the injected resolver factory's fields, with only
                // the cache type supplied per call.
                val waterfallAdProvider = AdPlacementResolverDefault(
                    factory.application,
                    factory.bufferUtils,
                    factory.manualConfig,
                    factory.buffer,
                    factory.activityProvider,
                    adCacheType,
                    factory.waterfall,
                    factory.coroutineDispatchers
                )
                WaterfallAdProvider(waterfallAdProvider, adCacheType)
            }
        }
    }

    /**
     * Stands in when the refactor toggle is off, so callers need no separate disabled path.
     */
    inner class FailingAdProvider : AdFetcher {
        override suspend fun fetchAd(adLoadData: AdLoadData): Either<WaterfallError, LoadableResult> {
            // Every fetch returns the same cache error without doing any loading.
            return Either.Error(WaterfallError.CacheError)
        }

        override fun onClose(placementId: String) {
            // no-op
        }
    }

}
