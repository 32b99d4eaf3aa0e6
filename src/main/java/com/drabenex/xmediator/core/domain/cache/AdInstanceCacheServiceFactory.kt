package com.drabenex.xmediator.core.domain.cache

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstancesRepository
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import java.util.concurrent.ConcurrentHashMap

/**
 * Gives each ad format (and banner size) one instance cache, sized by the init answer; a format
 * with no configured size keeps nothing.
 */
class AdInstanceCacheServiceFactory(
    private val discardedCachedInstancesRepository: DiscardedCachedInstancesRepository,
) {
    private val caches = ConcurrentHashMap<String, InstanceCache>()

    fun create(adType: AdType, bannerSize: Banner.Size?): InstanceCache =
        caches.getOrPut("${adType.value}:$bannerSize") {
            val size = SessionParamsRepository.cacheConfig?.findConfiguration(adType, bannerSize)?.size ?: 0
            WaterfallInstanceCache(ConfigurationCache(adType.value), discardedCachedInstancesRepository, size)
        }
}
