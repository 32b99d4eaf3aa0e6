/*
 * Wraps a ConfigurationCache of loaded ads with a size limit, observer notifications and
 * cache-state reporting. add stores an ad unless its loadable is already present, tells observers
 * and the cacheStateProvider, then trims the store. peek hands out an ad and reports it as
 * removed. Trimmed ads are destroyed on a background coroutine scope. Listeners live in a
 * companion map keyed by ad cache type, so every instance built for the same type shares them.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.cache.ConfigurationCache
import com.drabenex.xmediator.core.domain.adrepository.AdCollection.AdCollectionListener
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

internal class ObservableAdCache(
    private val instanceCache: ConfigurationCache<CacheableAd>,
    private val maxSize: Int,
    private val adCacheType: AdCacheType,
    dispatchers: AppDispatchers = AppDispatchers()
) : AdCollection {
    private val logPrefix = "$adCacheType(cache)"

    /**
     * SupervisorJob keeps one failing destroy from cancelling the scope and the other pending
     * destroys.
     */
    private val scope = CoroutineScope(
        SupervisorJob() +
                dispatchers.cacheLazy.value
    )

    /**
     * Replaces any listener list already held for this type, so building a second cache for the
     * same type drops earlier listeners. AdCacheRegistry builds one per key.
     */
    init {
        observersByType[adCacheType] = CopyOnWriteArrayList<AdCollectionListener>()
    }

    /**
     * Whatever ad the store returns is treated as taken: observers get onAdRemoved, and the
     * provider gets onAdTaken with the store size read afterwards. On null, no observer is told,
     * but onAdTaken still runs with a null instance.
     */
    override fun peek(): CacheableAd? {
        val item = instanceCache.peek()
        logInfo(logPrefix) {
            describePopWithSize(item, cache = this)
        }
        logDebug(logPrefix) {
            describePop(item, cache = this)
        }

        item?.let {
            notifyObserversRemoved(it.instance)
        }
        DependencyContainer.cacheStateProvider.onAdTaken(adCacheType, item?.instance, instanceCache.size())
        return item
    }

    override fun size(): Int {
        return instanceCache.size()
    }

    /**
     * Iterates a toList snapshot of the store and pairs each ad's waterfall result with its
     * instance, in the store's order.
     */
    override fun getAds(): ArrayList<CacheableAd.ResultItem> {
        val itemList = ArrayList<CacheableAd.ResultItem>()
        instanceCache.getItems().toList().forEach {
            itemList.add(CacheableAd.ResultItem(it.context.waterfallResult, it.instance))
        }
        return itemList
    }

    /**
     * Reads the first stored item without notifying anyone, unlike peek.
     */
    override fun getCurrent(): CacheableAd.ResultItem? {
        val item = instanceCache.getItems().firstOrNull()
        val resultItem = if (item != null) CacheableAd.ResultItem(item.context.waterfallResult, item.instance) else null
        logDebug(logPrefix) {
            describeBestAd(resultItem)
        }
        return resultItem
    }

    /**
     * Despite its name, this sends onAdAdded to every listener of this type.
     */
    private fun notifyObserversPopped(instance: CacheableAd) {
        logDebug(logPrefix) {
            describeNotifyAdded(this, instance)
        }
        observersByType[adCacheType]?.forEach { observer ->
            observer.onAdAdded(instance.instance)
            instanceCache.size()
        }
    }

    private fun notifyObserversRemoved(instance: AdInstance) {
        logDebug(logPrefix) {
            describeNotifyRemoved(this, instance)
        }

        observersByType[adCacheType]?.forEach { observer ->
            observer.onAdRemoved(instance)
            instanceCache.size()
        }
    }

    /**
     * If the store already holds an ad, the first one is announced right away, and every listener
     * of the type gets onAdAdded, not only the new one.
     */
    override fun addListener(observer: AdCollectionListener) {
        val registered = observersByType[adCacheType]?.add(observer)
        logDebug(logPrefix) {
            describeRegistration(observer, registered, cache = this)
        }

        instanceCache.getItems().firstOrNull()?.let {
            notifyObserversPopped(it)
        }
    }

    override fun removeListener(observer: AdCollectionListener) {
        val unregistered = observersByType[adCacheType]?.remove(observer)
        logDebug(logPrefix) {
            describeUnregistration(observer, unregistered, cache = this)
        }
    }

    private fun notifyObserversOfRemovedAds(removedAds: ArrayList<CacheableAd>) {
        logDebug(logPrefix) {
            describeNotifyRemovedAds(this, removedAds)
        }

        observersByType[adCacheType]?.forEach { observer ->
            observer.onAdsRemoved(removedAds)
            instanceCache.size()
        }
    }

    /**
     * The size is passed to the store's evict as the limit. Each ad it returns has its loadable
     * destroyed asynchronously, then the provider and the observers hear of the whole batch once.
     * An empty result does nothing.
     */
    private fun evict(size: Int) {
        val removedAds = instanceCache.evict(size)
        if (removedAds.isNotEmpty()) {
            logDebug(logPrefix) {
                describeEvict(removedAds, cache = this)
            }

            removedAds.forEach { ad -> scope.launch { ad.context.loadable.destroy() } }
            DependencyContainer.cacheStateProvider.onAdsDropped(adCacheType, removedAds.map { it.instance }, instanceCache.size())
            notifyObserversOfRemovedAds(removedAds)
        }
    }

    /**
     * Returns true only when the store accepted the ad.
     */
    override fun add(cacheableAd: CacheableAd): Boolean {
        // Ads already in the cache are recognised by their loadable
        val ids =
            instanceCache.getItems().toList().map { it.context.loadable }
        // A duplicate is not re-added and returns false, but the store is still trimmed to maxSize
        // first.
        return if (cacheableAd.context.loadable in ids) {
            evict(maxSize)
            logInfo(logPrefix) {
                describeExists(cacheableAd, cache = this)
            }
            false
        } else {
            val added = instanceCache.add(cacheableAd)
            logInfo(logPrefix) {
                describeAdded(cacheableAd, added, cache = this)
            }

            logDebug(logPrefix) {
                describeAddResult(added, cache = this)
            }

            // Observers and the provider hear of the ad before eviction, so a just-added ad can be
            // reported as dropped in the same call if the trim removes it.
            if (added) notifyObserversPopped(cacheableAd)
            if (added) DependencyContainer.cacheStateProvider.onAdAdded(adCacheType, cacheableAd.instance, instanceCache.size())
            evict(maxSize)
            added
        }
    }

    private companion object {
        /**
         * Shared by all instances. It holds a copy-on-write list per type, so a notification loop
         * walks a snapshot even while listeners are added or removed.
         */
        private val observersByType =
            mutableMapOf<AdCacheType, CopyOnWriteArrayList<AdCollectionListener>>()

        private fun describeBestAd(bestAdresult: CacheableAd.ResultItem?) = "Get best is = $bestAdresult"

        /**
         * Builds a full copy of the store just for the message.
         */
        private fun describePop(item: CacheableAd?, cache: ObservableAdCache) =
            "Pop best is = $item items in cache = " + cache.instanceCache
                .getItems().toList()
                .map { CacheableAd.ResultItem(it.context.waterfallResult, it.instance) }

        private fun describePopWithSize(item: CacheableAd?, cache: ObservableAdCache) =
            "Pop best is = $item newSize ${cache.instanceCache.size()}"

        private fun describeExists(
            cacheableAd: CacheableAd,
            cache: ObservableAdCache
        ) = "Instance $cacheableAd exists in cache, cache size = ${cache.instanceCache.size()}"

        private fun describeAdded(
            cacheableAd: CacheableAd,
            added: Boolean,
            cache: ObservableAdCache
        ) = "Instance $cacheableAd is added = $added, cache size = ${cache.instanceCache.size()}"

        private fun describeAddResult(added: Boolean, cache: ObservableAdCache) =
            "Instance added = $added, cache = ${cache.instanceCache.getItems().toList()}"

        private fun describeRegistration(
            observer: AdCollectionListener,
            registered: Boolean?,
            cache: ObservableAdCache
        ) = "Observer = $observer is registered = $registered, total observers = ${observersByType[cache.adCacheType]?.size}"

        private fun describeUnregistration(
            observer: AdCollectionListener,
            removed: Boolean?,
            cache: ObservableAdCache
        ) = "Observer = $observer is unregister = $removed total observers = ${observersByType[cache.adCacheType]?.size}"

        private fun describeNotifyAdded(
            cache: ObservableAdCache,
            instance: CacheableAd
        ) = "notify ${observersByType[cache.adCacheType]?.size} observers added $instance"

        private fun describeNotifyRemoved(
            cache: ObservableAdCache,
            instance: AdInstance
        ) = "notify ${observersByType[cache.adCacheType]?.size} observers remove ${instance.name}"


        private fun describeNotifyRemovedAds(
            cache: ObservableAdCache,
            removedAds: ArrayList<CacheableAd>
        ) = "notify ${observersByType[cache.adCacheType]?.size} observers remove ${removedAds.size}"

        private fun describeEvict(removedAds: ArrayList<CacheableAd>, cache: ObservableAdCache) =
            "removing ${removedAds.size} size ${cache.instanceCache.size()}"

        /**
         * The message lambda runs inside the logger's own lambda, so the describe helpers, some of
         * which copy the whole store, run only when the logger evaluates it.
         */
        fun logDebug(tag: String, message: () -> String) =
            XMediatorLogger.debug(ResultMapper.logTag) {
                "$tag -> ${message()}"
            }

        fun logInfo(tag: String, message: () -> String) =
            XMediatorLogger.info(ResultMapper.logTag) {
                "$tag -> ${message()}"
            }
    }
}
