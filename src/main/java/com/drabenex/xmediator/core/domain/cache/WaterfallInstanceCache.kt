/*
 * Keeps leftover waterfall results in a shared configuration cache and tracks which results are
 * dropped, so their loss can be reported later. evict adds the cacheable results, then queues the
 * non-cacheable ones and any overflow past sizeLimit as discarded. find hands out the cache's
 * first entry only when it ranks at least as high as a given instance value. The discarded queue
 * is filled by evict and drained by setPriority, which stamps each entry with the winning eCPM and
 * passes the batch to the repository.
 */
package com.drabenex.xmediator.core.domain.cache

import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheLookupResult
import com.weldedor.android.xmediator.core.internal.InstanceValue
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadStatus
import com.drabenex.xmediator.core.domain.waterfall.entities.result.keyOf
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstancesRepository
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The configuration cache holds the ordered results; sizeLimit only bounds it at the end of each
 * evict, through takeOverflow.
 */
internal class WaterfallInstanceCache(
    private val configurationCache: ConfigurationCache<CacheLookupResult>,
    private val discardedCachedInstancesRepository: DiscardedCachedInstancesRepository,
    private val sizeLimit: Int,
) : InstanceCache {
    /**
     * A concurrent queue: evict appends to it and setPriority drains it without taking the lock
     * used by find.
     */
    private val discardedInstances = ConcurrentLinkedQueue<WaterfallInstanceResolutionInfo>()

    /**
     * Creates nothing; it gives the same result as find.
     */
    override fun findOrCreate(instanceValue: InstanceValue): CacheLookupResult? {
        return find(instanceValue)
    }

    override fun find(instanceValue: InstanceValue): CacheLookupResult? {
        synchronized(this) {
            // Only the first entry is compared; later entries are never examined, even if one
            // would qualify.
            val result = configurationCache.entries.firstOrNull()
            @Suppress("FoldInitializerAndIfToElvis")
            if (result == null) {
                logNotBetter(null, instanceValue)
                return null
            }

            // The entry qualifies when the incoming value is less than or equal to its key, so an
            // equal key is taken too; otherwise null is returned and the cache is not touched.
            val isBetterThanInstanceValue = instanceValue <= result.resolution.adapterConfiguration.keyOf()
            if (!isBetterThanInstanceValue) {
                logNotBetter(result, instanceValue)
                return null
            }
            // Check and pop sit in one synchronized block, so concurrent find calls on this object
            // run them one at a time.
            val peek = configurationCache.pop()
            logPeek(peek, instanceValue)
            return peek
        }
    }

    override fun evict(waterfallConfigurations: ArrayList<CacheLookupResult>): Boolean {
        // With the toggle off, nothing is added or discarded and false is returned.
        if (!XMediatorToggles.isInstanceCachingEnabled) {
            return false
        }

        val (cacheable, nonCacheable) = waterfallConfigurations.partition {
            it.resolution.adapterConfiguration.cacheable
        }

        val anyCacheable = cacheable.isNotEmpty()
        if (!anyCacheable) {
            logInfo("No configurations to add.")
        } else {
            logInfo("Before adding, cache is ${configurationCache.count}/$sizeLimit")
            logAddedInstances(cacheable)
        }

        // The && skips add entirely when nothing is cacheable, so added is then false.
        val added = anyCacheable && configurationCache.add(cacheable)

        if (anyCacheable) {
            logInfo("After adding, cache is ${configurationCache.count}/$sizeLimit")
        }

        // Non-cacheable results never enter the cache and go straight to the discard queue.
        discardInstances(nonCacheable, triggerName = "NonCacheable")

        // Trimming runs after the add, so the limit is checked against the enlarged cache;
        // whatever takeOverflow returns is queued as discarded.
        val discardedDueToExcess = configurationCache.takeOverflow(sizeLimit)
        discardInstances(discardedDueToExcess, triggerName = "SizeLimit")

        // The result reflects only the add; discarding has no effect on it.
        return added
    }

    private fun logAddedInstances(cacheable: List<CacheLookupResult>) {
        val logChunkProcessor: (CacheLookupResult) -> String =
            { cached -> describeCachedInstance(cached) }
        logInfo(
            "adding ${cacheable.size} instances ${
                cacheable.joinToString(
                    separator = " | ",
                    transform = logChunkProcessor
                )
            }"
        )
    }

    override fun getCachedInstances(): List<CacheEntry> {
        // Works on a copy of the entries and reports each one as its config id, adapter name and
        // the eCPM of its cached value.
        val entries = configurationCache.entries.toList()
        return entries.map { cached ->
            val adapterConfiguration = cached.resolution.adapterConfiguration
            val instanceValue = cached.value
            CacheEntry(
                adapterConfigId = adapterConfiguration.id,
                adapterName = adapterConfiguration.adapterName,
                ecpm = instanceValue.ecpm,
            )
        }
    }

    override fun setPriority(successEcpm: Float?) {
        // Both early returns leave the discarded queue untouched, so its entries wait for a later
        // call.
        if (!XMediatorToggles.isInstanceCachingEnabled) {
            XMediatorLogger.debug(Category.instanceCaching) { toggleOffMessage() }
            return
        }
        if (successEcpm == null) {
            XMediatorLogger.debug(Category.instanceCaching) { successEcpmNullMessage() }
            return
        }

        // poll returns null on an empty queue, which ends the sequence; two queued resolutions and
        // successEcpm 1.5 yield two records with lossEcpm 1.5 and leave the queue empty.
        val discardedList =
            generateSequence { discardedInstances.poll() }.map { discardedInstance ->
                DiscardedCachedInstance(
                    id = discardedInstance.adapterConfiguration.id,
                    lossEcpm = successEcpm,
                    notifyParams = discardedInstance.adapterConfiguration.notifyParams,
                )
            }.toList()
        discardedCachedInstancesRepository.add(discardedList)
    }

    /**
     * Well-known instances that their results should not be reported. Cache instances, for instance.
     */
    private fun discardInstances(
        candidates: List<CacheLookupResult>,
        triggerName: String,
    ) {
        if (candidates.isEmpty()) {
            logInfo("No discarded instances to report for trigger: $triggerName")
            return
        }
        logInfo("${candidates.size} discarded instances candidates to be reported for trigger: $triggerName")

        val discardedInstances = candidates.map { it.resolution }
        // Returns true for resolutions to keep as discarded: any whose origin status is not
        // ALREADY_LOADED, a null origin included.
        val doNotDiscardFilter: (WaterfallInstanceResolutionInfo) -> Boolean = { it ->
            val isAlreadyLoaded =
                it.origin?.status == LoadStatus.ALREADY_LOADED
            if (isAlreadyLoaded) {
                XMediatorLogger.debug(Category.instanceCaching) { alreadyLoadedMessage(it) }
            }
            !isAlreadyLoaded
        }

        val realDiscarded = discardedInstances.filter { doNotDiscardFilter(it) }
        if (realDiscarded.any()) {
            logInfo(
                "Adding to discarded list: ${
                    realDiscarded.joinToString(
                        separator = ",",
                        prefix = "[",
                        postfix = "]",
                        transform = { it -> describeCandidate(it) })
                }"
            )
            // Appends to the class-level queue, not the local list of the same name, for
            // setPriority to report.
            this.discardedInstances.addAll(realDiscarded)
        } else {
            logInfo("No instances to discard")
        }
    }

    private fun logPeek(
        peek: CacheLookupResult?,
        instanceValue: InstanceValue,
    ) {
        val adapterName = peek?.resolution?.adapterConfiguration?.adapterName
        val key = peek?.resolution?.adapterConfiguration?.keyOf()
        // peek can be null because pop may return nothing; the message then says no found.
        val found = if (peek != null) "found" else "no found"
        logInfo("peekValue $adapterName/$key $found better than $instanceValue")
    }

    private fun logNotBetter(
        result: CacheLookupResult?,
        instanceValue: InstanceValue
    ) {
        if (result != null) {
            val adapterName = result.resolution.adapterConfiguration.adapterName
            val key = result.resolution.adapterConfiguration.keyOf()
            logInfo("peekValue $adapterName/$key not better than $instanceValue")
        } else {
            logInfo("Cache is empty, not better than $instanceValue")
        }
    }

    private fun logInfo(message: String) {
        XMediatorLogger.info(Category.instanceCaching) {
            message.formatLogMessage(this@WaterfallInstanceCache)
        }
    }

    companion object {
        private fun toggleOffMessage() = "Won't report discarded instances, toggle is off."
        private fun successEcpmNullMessage() = "Won't report discarded instances, success ecpm is null."
        private fun alreadyLoadedMessage(candidate: WaterfallInstanceResolutionInfo) =
            "Won't discard ${candidate.adapterConfiguration.adapterName} because of already loaded"

        private fun describeCachedInstance(cached: CacheLookupResult) =
            "${cached.resolution.adapterConfiguration.adapterName}-${cached.resolution.origin?.status?.label} : ${cached.resolution.adapterConfiguration.position}"

        private fun describeCandidate(candidate: WaterfallInstanceResolutionInfo) =
            "${candidate.adapterConfiguration.id}:${candidate.adapterConfiguration.adapterName}"

        /**
         * Prefixes every logInfo message with the configuration cache's name.
         */
        private fun String.formatLogMessage(waterfallInstanceCache: WaterfallInstanceCache) =
            "${waterfallInstanceCache.configurationCache.name} -> $this "
    }
}
