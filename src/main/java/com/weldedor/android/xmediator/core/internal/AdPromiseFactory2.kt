package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Native
import java.util.concurrent.ConcurrentHashMap

internal class AdPromiseFactory2(private val source: AdSource, factory: FactoryImpl) {
    private val connector: FactorySource = factory

    companion object {
        // Caches shared by all factories, keyed by the ad spot type's string form.
        private val cache = ConcurrentHashMap<String, AdCache>()
    }
    /**
     * Returns the shared cache for this spot type, building it on first request.
     */
    fun getOrCreateAdapter(adSpotType: AdSpotType): AdCache {
        cache[adSpotType.toString()]?.let { return it }
        // Built inside computeIfAbsent, so one cache per string key is ever constructed: each new
        // cache resets the observers of its spot type.
        return cache.computeIfAbsent(adSpotType.toString()) { AdCacheAccessor(when (adSpotType) {
            is ImpressionTrackerImpl -> when (adSpotType.size) {
                BannerSecondary -> ConfigKey("BannerMrec")
                BannerTertiary -> ConfigKey("BannerTablet")
                BannerPrimary -> ConfigKey("BannerPhone")
                is AdaptiveSize -> ConfigKey("BannerAdaptive")
            }
            is AdConfigTyped -> when (adSpotType.type) {
                BannerStandardType -> ConfigKey("Interstitial")
                BannerLeaderType -> ConfigKey("Rewarded")
                AppOpenDefault -> ConfigKey("AppOpen")
            }
            is NativeSizeHolder -> when (adSpotType.size) {
                Native.Size.COMPACT -> ConfigKey("NativeCompact")
                Native.Size.STANDARD -> ConfigKey("NativeStandard")
            }
        },
            AdTypeConfigProvider.settings.adTypeConfigs.firstOrNull { it.adSpotType.toString() == adSpotType.toString() }?.cacheRange?.max ?: 10, adSpotType, source, connector.entryFor(adSpotType)) }
    }
}
