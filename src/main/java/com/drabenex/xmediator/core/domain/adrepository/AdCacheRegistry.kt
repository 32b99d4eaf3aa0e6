/*
 * Hands out one ad collection per ad cache type and builds each collection lazily the first time
 * its type is requested. Each collection wraps one of five shared ConfigurationCache stores,
 * chosen by ad format, and takes its size limit from the session's ad repository configuration.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.cache.ConfigurationCache
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import java.util.concurrent.ConcurrentHashMap

object AdCacheRegistry {
    private val interstitialCache =
        ConfigurationCache<CacheableAd>("Interstitial")
    private val rewardedCache =
        ConfigurationCache<CacheableAd>("Rewarded")
    private val bannerPhoneCache =
        ConfigurationCache<CacheableAd>("BannerPhone")
    private val bannerTabletCache =
        ConfigurationCache<CacheableAd>("BannerTablet")
    private val bannerMrecCache =
        ConfigurationCache<CacheableAd>("BannerMrec")
    /**
     * Keyed by the type's toString, so two types that print the same share one collection.
     */
    private val cachesByType = ConcurrentHashMap<String, AdCollection>()

    fun getCache(adCacheType: AdCacheType): AdCollection {
        val key = adCacheType.toString()
        // Double-checked lookup: the lock-free read serves the common case, and the recheck inside
        // synchronized lets only one ObservableAdCache be built per key. This matters because that
        // constructor resets the shared observer list for its type.
        return cachesByType[key] ?: synchronized(this) { cachesByType[key] ?: run {
            val genericCache = when (adCacheType) {
                is AdCacheType.BannerCacheType -> {
                    // Every banner size other than Mrec or Tablet falls into bannerPhoneCache.
                    when (adCacheType.size) {
                        Banner.Size.Mrec -> bannerMrecCache
                        Banner.Size.Tablet -> bannerTabletCache
                        else -> bannerPhoneCache
                    }
                }
                is AdCacheType.FullscreenCacheType -> {
                    when (adCacheType.subtype) {
                        AdCacheType.FullscreenSubtype.Interstitial -> interstitialCache
                        AdCacheType.FullscreenSubtype.Rewarded -> rewardedCache
                    }
                }
            }

            // The first config whose type prints the same as the key wins. With no match, no cache
            // configuration or no max, the limit is 10.
            val maxSize = SessionParamsRepository.adRepositoryConfig.adTypeConfigs
                .firstOrNull { it.adCacheType.toString() == key }
                ?.cacheConfiguration
                ?.max ?: 10

            ObservableAdCache(genericCache, maxSize, adCacheType).also {
                cachesByType[key] = it
            }
        } }
    }

}
