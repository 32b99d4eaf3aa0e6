/*
 * Builds a debug snapshot of the ad repository for each configured ad type. It joins static
 * settings from AdTypeConfigProvider with the live cache contents of the InstanceCache that
 * cacheRegistry returns and the placement fill states held by the filler service that adStore
 * returns. It also offers manual actions on those caches: popping the top ad, re-pricing it,
 * showing a fullscreen ad, and attaching or detaching lifecycle observers. The casts rely on the
 * two factories returning InstanceCache and AdRepositoryFillerServiceDefault. The subscription set
 * is shared state: subscribe adds to it and unsubscribe empties it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain

import android.app.Activity
import com.weldedor.android.xmediator.core.api.XMediatorAds
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.PlacementRepository
import com.weldedor.android.xmediator.core.internal.AdCache
import com.weldedor.android.xmediator.core.internal.AdControllerFactory
import com.weldedor.android.xmediator.core.internal.AdLifecycleListener
import com.weldedor.android.xmediator.core.internal.AdPromiseFactory2
import com.weldedor.android.xmediator.core.internal.AdRepositoryFillerServiceDefault
import com.weldedor.android.xmediator.core.internal.AdType
import com.weldedor.android.xmediator.core.internal.AdTypeConfigProvider
import com.weldedor.android.xmediator.core.internal.AppOpenType
import com.weldedor.android.xmediator.core.internal.BannerAdType
import com.weldedor.android.xmediator.core.internal.BannerCustomType
import com.weldedor.android.xmediator.core.internal.BannerLeaderType
import com.weldedor.android.xmediator.core.internal.BannerStandardType
import com.weldedor.android.xmediator.core.internal.CachedAd
import com.weldedor.android.xmediator.core.internal.FullscreenAdType
import com.weldedor.android.xmediator.core.internal.InstanceCache
import com.weldedor.android.xmediator.core.internal.InterstitialType
import com.weldedor.android.xmediator.core.internal.MRectType
import com.weldedor.android.xmediator.core.internal.NativeAdType
import com.weldedor.android.xmediator.core.internal.PlacementFillState
import com.weldedor.android.xmediator.core.internal.RewardedType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdRepositoryInspectorDataProviderDefault(
    private val cacheRegistry: AdPromiseFactory2,
    private val adStore: AdControllerFactory,
    private val placementRepository: PlacementRepository,
    private val scope: CoroutineScope,
) : AdRepositoryInspectorDataProvider {
    /**
     * Caches that already carry a listener. Because it is a set, a cache reached twice is observed
     * only once. It tracks caches, not which listener was added.
     */
    private val subscribedServices = mutableSetOf<AdCache>()

    /**
     * Returns one ConfigInfo per configured ad type, ordered by sortPriority.
     */
    override suspend fun getConfigurations(): List<ConfigInfo> {
        val repositoryConfig = AdTypeConfigProvider.config
        val configs = repositoryConfig.adTypeConfigs.map {
            val adType = it.adType
            val instanceCache = cacheRegistry.getOrCreateAdapter(adType) as InstanceCache
            val cacheCount = instanceCache.store.items.size
            val items = instanceCache.getAll()

            val fillerService = adStore.getOrCreate(adType) as AdRepositoryFillerServiceDefault
            val tracker = fillerService.placementTracker
            // Read once per ad type, so every placement age uses the same base. For example,
            // now=5000 and lastUpdate=5200 give an age of 0 rather than -200.
            val now = tracker.clock.now()
            // Time since each placement's last update, never below zero
            val states = tracker.placementStates.mapValues { (_, value) ->
                PlacementFillState(value.state, value.retryCount, (now - value.lastUpdate).coerceAtLeast(0L))
            }

            // Name lookups are wrapped in runCatching, so a failing or missing placement yields a
            // null name instead of aborting the whole snapshot.
            val cachedItems = items.map { item ->
                CachedItemInfo(
                    item.position.id,
                    item.position.placementId,
                    runCatching { placementRepository.get(item.position.placementId)?.name }.getOrNull(),
                    item.result.information.id,
                    item.position.waterfallPosition,
                    item.result.adNetworkName(),
                    item.result.mediation.id,
                    item.result.ecpm,
                    item.result.information.priority,
                )
            }

            // Eager placements come first, flagged true, and lazy ones follow, flagged false. A
            // placement the tracker has no entry for gets a null fill state.
            val placements = mutableListOf<PlacementInfo>()
            placements.addAll(
                it.eagerPlacements.map { element ->
                    PlacementInfo(
                        element.placementId,
                        runCatching { placementRepository.get(element.placementId)?.name }.getOrNull(),
                        true,
                        element.sortLevel,
                        element.forceOnCreate,
                        states[element.placementId],
                    )
                }
            )
            placements.addAll(
                it.lazyPlacements.map { element ->
                    PlacementInfo(
                        element.placementId,
                        runCatching { placementRepository.get(element.placementId)?.name }.getOrNull(),
                        false,
                        element.sortLevel,
                        element.forceOnCreate,
                        states[element.placementId],
                    )
                }
            )

            // Rules are chosen only for fullscreen formats. Banner and native types, and configs
            // without iafConfig, end with null.
            val iafRules = repositoryConfig.iafConfig?.rules?.let { rules ->
                val adTypeRules = if (adType is FullscreenAdType) {
                    when (adType.format) {
                        InterstitialType -> rules.interstitialRules
                        RewardedType -> rules.rewardedRules
                        AppOpenType -> rules.appOpenRules
                    }
                } else {
                    null
                }
                adTypeRules?.map { rule ->
                    IAFRuleInfo(rule.type, rule.threshold, rule.value)
                }
            }

            ConfigInfo(
                adType,
                it.adSettings.min,
                it.adSettings.max,
                it.floorConfig.rate,
                RetryInfo(
                    it.adPricingConfig.initialDelay,
                    it.adPricingConfig.rate,
                    it.adPricingConfig.limit,
                ),
                iafRules,
                placements,
                cacheCount,
                cachedItems,
            )
        }

        // sortedBy is stable, so types with equal priority keep their config order.
        return configs.sortedBy { sortPriority(it.type) }
    }

    /**
     * True only when the placement is found and has forceOnCreate set. Lazy placements are
     * searched before eager ones, and the first match wins on duplicate ids. An unknown id gives
     * false.
     */
    override fun isFillOnClose(adType: AdType, placementId: String): Boolean {
        return AdTypeConfigProvider.config.getConfigFor(adType).let {
            (it.lazyPlacements + it.eagerPlacements).find { element ->
                element.placementId == placementId
            }
        }?.forceOnCreate == true
    }

    override fun popCache(adType: AdType) {
        val instanceCache = cacheRegistry.getOrCreateAdapter(adType) as InstanceCache
        // pop removes one ad; on an empty cache it gives null and nothing else happens.
        val item = instanceCache.pop()

        item?.let {
            // The popped ad is destroyed before any refill is requested.
            it.destroy()
            val placementId = it.position.placementId
            if (isFillOnClose(adType, placementId)) {
                // The reset runs asynchronously on scope, so popCache returns before the filler
                // service acts.
                scope.launch {
                    (adStore.getOrCreate(adType) as AdRepositoryFillerServiceDefault).resetAd(placementId)
                }
            }
        }
    }

    /**
     * Replaces the popped ad with a copy that keeps its position and loadable but carries the
     * given priority and uses floor as its ecpm. For example, floor 2.5 and priority 3 re-add the
     * ad with ecpm 2.5 and priority 3. An empty cache is left unchanged.
     */
    override fun popEditAd(
        adType: AdType,
        floor: Float,
        priority: Int,
    ) {
        val instanceCache = cacheRegistry.getOrCreateAdapter(adType) as InstanceCache
        val item = instanceCache.pop()

        if (item != null) {
            val position = item.position
            val loadable = item.loadable
            val result = item.result
            val information = item.result.information
            val editedResult = result.copy(
                information = information.copy(priority = priority),
                ecpm = floor,
            )
            // The edited ad goes back through add, not to its old slot directly.
            instanceCache.add(CachedAd(position, loadable, editedResult))
        }
    }

    /**
     * Non-fullscreen types are ignored. Each fullscreen format is shown through its XMediatorAds
     * entry point.
     */
    override fun showAd(activity: Activity, adType: AdType) {
        if (adType is FullscreenAdType) {
            when (adType.format) {
                InterstitialType -> XMediatorAds.getInterstitial().show(activity)
                RewardedType -> XMediatorAds.getRewarded().show(activity)
                AppOpenType -> XMediatorAds.getAppOpen().show(activity)
            }
        }
    }

    /**
     * Lower values sort first. With a leader banner configured before the standard one, the order
     * is interstitial 0, rewarded 1, app open 2, leader 10, custom banner 12, native 20, standard
     * 30, MRect 31.
     */
    internal fun sortPriority(adType: AdType): Int {
        return when (adType) {
            is FullscreenAdType -> when (adType.format) {
                InterstitialType -> 0
                RewardedType -> 1
                AppOpenType -> 2
            }

            is BannerAdType -> {
                // The first configured standard or leader banner format sorts ahead of the other one
                val mainFormat = AdTypeConfigProvider.config.adTypeConfigs
                    .map { it.adType }
                    .filterIsInstance<BannerAdType>()
                    .firstOrNull { it.format == BannerStandardType || it.format == BannerLeaderType }
                    ?.format ?: BannerStandardType

                when (adType.format) {
                    // The main standard or leader format gets 10 and the other gets 30, so the
                    // secondary one sorts after native.
                    BannerStandardType -> if (mainFormat == BannerStandardType) 10 else 30
                    BannerLeaderType -> if (mainFormat == BannerLeaderType) 10 else 30
                    is BannerCustomType -> 12
                    MRectType -> 31
                }
            }

            is NativeAdType -> 20
        }
    }

    /**
     * Builds the full snapshot only to learn the configured types. The listener is attached only
     * when set.add reports that the cache is new.
     */
    override suspend fun subscribeToCacheServices(listener: AdLifecycleListener) {
        getConfigurations().forEach {
            val cacheService = cacheRegistry.getOrCreateAdapter(it.type)

            if (subscribedServices.add(cacheService)) {
                (cacheService as InstanceCache).addObserver(listener)
            }
        }
    }

    /**
     * Removes the listener from every tracked cache, then clears the set, so a later subscribe
     * attaches again.
     */
    override fun unsubscribeFromCacheServices(listener: AdLifecycleListener) {
        subscribedServices.forEach {
            (it as InstanceCache).removeObserver(listener)
        }

        subscribedServices.clear()
    }
}
