/*
 * Implements the instance cache without ever storing or returning configurations: lookups give
 * null and the cached list is empty. evict queues the resolutions it receives, and a later
 * setPriority call with the winning eCPM drains that queue into discarded-instance records handed
 * to the repository. Both steps do nothing when instance caching is toggled off, so evict must
 * come before setPriority for anything to be reported.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching

import com.drabenex.xmediator.core.domain.cache.CacheEntry
import com.drabenex.xmediator.core.domain.cache.cache
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheLookupResult
import com.weldedor.android.xmediator.core.internal.InstanceValue
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadStatus
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentLinkedQueue

// Instance cache that never serves a cached configuration; it only keeps instances to report them as discarded.
internal class NeverConfigurationCacheService(val discardedCachedInstancesRepository: DiscardedCachedInstancesRepository) : InstanceCache {

    /**
     * Resolutions queued by evict, waiting for setPriority to turn them into discarded records.
     */
    private val pendingInstances: ConcurrentLinkedQueue<WaterfallInstanceResolutionInfo> = ConcurrentLinkedQueue()

    companion object {
        private fun getBetterConfigTag() = "NeverConfigurationCacheService.getBetterConfigThanOrNull"
        private fun popBestTag() = "NeverConfigurationCacheService.popBest"
        private fun addTag() = "NeverConfigurationCacheService.add"
        private fun getAllTag() = "NeverConfigurationCacheService.getAll"
        private fun reportTag() = "NeverConfigurationCacheService.reportDiscardedInstances"

        private fun addSkippedMessage() = "Won't add discarded instances, toggle is off."
        private fun reportSkippedMessage() = "Won't report discarded instances, toggle is off."
        private fun reportSkippedNullEcpmMessage() = "Won't report discarded instances, success ecpm is null."
    }

    override fun find(instanceValue: InstanceValue): CacheLookupResult? {
        XMediatorLogger.debug(Category.cache) { getBetterConfigTag() }
        return null
    }

    override fun findOrCreate(instanceValue: InstanceValue): CacheLookupResult? {
        XMediatorLogger.debug(Category.cache) { popBestTag() }
        return null
    }

    override fun evict(waterfallConfigurations: ArrayList<CacheLookupResult>): Boolean {
        XMediatorLogger.debug(Category.cache) { addTag() }
        return if (XMediatorToggles.isInstanceCachingEnabled) {
            // Resolutions already loaded are dropped; ones with a null origin are kept. Returns
            // addAll's result, so false when nothing passed the filter.
            waterfallConfigurations
                .map { it.resolution }
                .filter { it.origin?.status != LoadStatus.ALREADY_LOADED }
                .let { pendingInstances.addAll(it) }
        } else {
            XMediatorLogger.debug(Category.cache) { addSkippedMessage() }
            false
        }
    }

    override fun getCachedInstances(): List<CacheEntry> {
        XMediatorLogger.debug(Category.cache) { getAllTag() }
        return listOf()
    }

    override fun setPriority(successEcpm: Float?) {
        XMediatorLogger.debug(Category.cache) { reportTag() }
        if (!XMediatorToggles.isInstanceCachingEnabled) {
            XMediatorLogger.debug(Category.cache) { reportSkippedMessage() }
            return
        }

        // A null eCPM leaves pending instances queued for a later call.
        if (successEcpm == null) {
            XMediatorLogger.debug(Category.cache) { reportSkippedNullEcpmMessage() }
            return
        }

        // Polls until the queue is empty, e.g. two pending instances and successEcpm 1.5 give two
        // records with lossEcpm 1.5 and their own ids and params.
        ArrayList(
            generateSequence { pendingInstances.poll() }.map {
                with(it.adapterConfiguration) {
                    DiscardedCachedInstance(id = id, lossEcpm = successEcpm, notifyParams = notifyParams)
                }
            }.toList()
        ).also {
            // An empty drain still reaches add, which only logs it.
            discardedCachedInstancesRepository.add(it)
        }
    }
}
