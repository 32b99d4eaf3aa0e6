package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain

import android.app.Activity
import com.drabenex.xmediator.core.domain.adrepository.AdCacheRegistry
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adrepository.entities.Placement
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.weldedor.android.xmediator.core.api.XMediatorAds
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.PlacementRepository
import com.weldedor.android.xmediator.core.internal.AdLifecycleListener
import com.weldedor.android.xmediator.core.internal.AdSpotType
import com.weldedor.android.xmediator.core.internal.CacheStateProvider
import com.weldedor.android.xmediator.core.internal.toAdSpotType

/**
 * The inspector's data from this build's ad repository: the configuration the init answer stored
 * in SessionParamsRepository, the cache of each configured ad type in AdCacheRegistry, which the
 * repository's fillers fill, and the cache events CacheStateProvider hears.
 */
internal class AdCacheRegistryInspectorDataProvider(
    private val placementRepository: PlacementRepository,
    private val cacheStateProvider: CacheStateProvider,
) : AdRepositoryInspectorDataProvider {

    override suspend fun getConfigurations(): List<ConfigInfo> =
        SessionParamsRepository.adRepositoryConfig.adTypeConfigs.map { config ->
            val cache = AdCacheRegistry.getCache(config.adCacheType)
            ConfigInfo(
                type = config.adCacheType.toAdSpotType(),
                minCache = config.cacheConfiguration.min,
                maxCache = config.cacheConfiguration.max,
                parallelism = config.concurrency.parallelism,
                retry = RetryInfo(config.retry.initialDelayMillis, config.retry.base, config.retry.limit),
                // This build's configuration has no IAF rules, so the section stays hidden.
                iafRules = null,
                placements = config.eagerPlacements.map { placementInfo(config, it, isEager = true) } +
                    config.lazyPlacements.map { placementInfo(config, it, isEager = false) },
                cacheCount = cache.size(),
                cachedItems = cache.getAds().map { cachedItemInfo(it) },
            )
        }

    override fun isFillOnClose(adSpotType: AdSpotType, adSpace: String): Boolean =
        configOf(adSpotType)?.let { it.lazyPlacements + it.eagerPlacements }
            ?.find { it.id == adSpace }?.focusOnCache == true

    /**
     * The cache tells its listeners that the ad left, so the filler loads the placement again.
     */
    override fun popCache(adSpotType: AdSpotType) {
        val config = configOf(adSpotType) ?: return
        AdCacheRegistry.getCache(config.adCacheType).peek()?.context?.loadable?.destroy()
    }

    /**
     * Takes the best ad out and puts it back with the given eCPM and priority, so the cache
     * orders it again.
     */
    override fun popEditAd(adSpotType: AdSpotType, bufferSizeWaterfall: Float, bufferSizeList: Int) {
        val config = configOf(adSpotType) ?: return
        val cache = AdCacheRegistry.getCache(config.adCacheType)
        val ad = cache.peek() ?: return
        val value = ad.instance.instanceValue.copy(ecpm = bufferSizeWaterfall, priority = bufferSizeList)
        cache.add(ad.copy(instance = ad.instance.copy(instanceValue = value)))
    }

    override fun showAd(activity: Activity, adSpot: AdSpotType) {
        when (adSpot) {
            AdSpotType.itt -> XMediatorAds.interstitial.show(activity)
            AdSpotType.rew -> XMediatorAds.rewarded.show(activity)
            AdSpotType.apo -> XMediatorAds.appOpen.show(activity)
            else -> Unit
        }
    }

    override suspend fun subscribeToCacheServices(listener: AdLifecycleListener) = cacheStateProvider.addObserver(listener)

    override fun unsubscribeFromCacheServices(listener: AdLifecycleListener) = cacheStateProvider.removeObserver(listener)

    private fun configOf(adSpotType: AdSpotType): AdTypeConfig? =
        SessionParamsRepository.adRepositoryConfig.adTypeConfigs.find { it.adCacheType.toString() == adSpotType.toString() }

    private fun placementName(placementId: String): String? =
        runCatching { placementRepository.get(placementId)?.name }.getOrNull()

    private fun placementInfo(config: AdTypeConfig, placement: Placement, isEager: Boolean) = PlacementInfo(
        placement.id, placementName(placement.id), isEager, placement.showLoader, placement.focusOnCache,
        cacheStateProvider.placementState(config.adCacheType, placement.id, isEager),
    )

    private fun cachedItemInfo(item: CacheableAd.ResultItem): CachedItemInfo {
        val success = item.loadResult.successInstance
        return CachedItemInfo(
            id = item.loadResult.waterfallId,
            placementId = item.instance.placementId,
            placementName = placementName(item.instance.placementId),
            instanceId = item.instance.instanceId,
            winnerPosition = item.loadResult.successIndex,
            adNetwork = success?.getMappedNetwork() ?: item.instance.name,
            mediation = success?.mapping?.name.orEmpty(),
            ecpm = item.instance.instanceValue.ecpm.toDouble(),
            priority = item.instance.instanceValue.priority,
        )
    }
}
