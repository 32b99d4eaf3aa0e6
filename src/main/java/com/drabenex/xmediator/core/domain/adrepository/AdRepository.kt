/*
 * Hands out one AdCache per AdCacheType, built lazily and kept in a concurrent map. When the
 * adProviderRefactor toggle is on, each call instead returns a new DisabledAdCache. Otherwise a
 * new cache is an AdRepositoryDefault built around a single cache service from the registry. That
 * service is shared by the filler service, the request factory and the promise factory. A
 * placement resolver is assembled from the resolver factory's dependencies.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdPlacementResolverDefault
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import java.util.concurrent.ConcurrentHashMap

class AdRepository(
    val coroutineDispatchers: AppDispatchers,
    val adInstanceCacheServiceFactory: AdCacheRegistry,
    val adPlacementResolverFactory: AdResolverFactory,
) {

    /**
     * Keyed by adCacheType.toString(), so two types with equal string forms would share one entry.
     */
    val adCaches: ConcurrentHashMap<String, AdCache> = ConcurrentHashMap()

    internal fun getOrCreateAdCache(
        adCacheType: AdCacheType,
    ): AdCache = if (XMediatorToggles.adProviderRefactor) {
        DisabledAdCache()
    } else {
        // Double-checked lookup: the unsynchronized read serves the common hit. The second read
        // inside synchronized(this) stops two threads that both missed from building and storing
        // two different caches for the same type.
        adCaches[adCacheType.toString()] ?: synchronized(this) { adCaches[adCacheType.toString()] ?: createAdRepositoryDefault(adCacheType)
            .also { adCaches[adCacheType.toString()] = it } }
    }

    private fun createAdRepositoryDefault(
        adCacheType: AdCacheType,
    ): AdRepositoryDefault {
        // Fetched once and passed to every collaborator below, so all of them work against the
        // same cache service.
        val adCache = adInstanceCacheServiceFactory.getCache(adCacheType)
        return AdRepositoryDefault(
            coroutineDispatchers = coroutineDispatchers,
            cacheService = adCache,
            adRepositoryFillerService = AdRepositoryFillerServiceDefault(
                adCacheType = adCacheType,
                adCacheService = adCache,
                adPlacementResolver = createAdPlacementResolverDefault(adCacheType),
                adPlacementProviderFactory = AdCacheRequestFactory(
                    adCacheService = adCache,
                    adCacheType = adCacheType,
                ),
                coroutineDispatchers = coroutineDispatchers,
            ),
            adPromiseFactory = AdPromiseFactory(adCache, adCacheType),
            adRepositoryValidator = AdRepositoryValidator(adCacheType = adCacheType),
            adCacheType = adCacheType,
        )
    }

    /**
     * Combines the resolver factory's dependencies with this cache type and the repository's
     * dispatchers.
     */
    private fun createAdPlacementResolverDefault(
        adCacheType: AdCacheType,
    ): AdPlacementResolverDefault {
        val factory = adPlacementResolverFactory
        return AdPlacementResolverDefault(
            factory.application,
            factory.bidsFactory,
            factory.resolveWaterfallFactory,
            factory.notifyServiceFactory,
            factory.activityProvider,
            adCacheType,
            factory.adLifecycleFactory,
            coroutineDispatchers,
        )
    }

    /**
     * Used while the refactor toggle is on: fetchAd always returns
     * Either.Error(WaterfallError.CacheError), and handleEvent and invalidate do nothing.
     */
    internal inner class DisabledAdCache : AdCache {
        override suspend fun fetchAd(data: AdLoadData): Either<WaterfallError, LoadableResult> =
            Either.Error(WaterfallError.CacheError)

        override fun handleEvent(data: AdTypeConfig): Unit? = Unit

        override fun invalidate(placementId: String) = Unit
    }
}
