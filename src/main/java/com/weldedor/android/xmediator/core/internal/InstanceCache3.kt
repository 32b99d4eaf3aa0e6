/*
 * Keeps cacheable ad instances in a store bounded by capacity, serves the head instance only when
 * it matches or beats a requested priority and eCPM, and holds evicted or non-cacheable instances
 * for later reporting. findProvider reads and removes the head, while saveAll trims from the tail,
 * so the store's ordering decides which instances are served and which are dropped. saveAll and
 * its helpers fill the discarded queue, and setRatio drains it to the reporter; queued entries
 * wait until setRatio runs with caching on and a non-null ratio.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentLinkedQueue

class InstanceCache3(private val store: AgreementManager, private val reporter: DiscardedInstanceSink, private val capacity: Int) : SettingsRepository {

    /**
     * Thread-safe queue shared by reportDiscarded, which adds, and setRatio, which polls it empty.
     */
    private val discarded = ConcurrentLinkedQueue<WaterfallInstanceResolutionInfo>()

    override fun findProvider(h: InstanceValue): CacheableConfiguration? {
        var instance: CacheableConfiguration?
        synchronized(this) {
            // The peek, compare and remove run under the same lock, so two findProvider calls on
            // this object cannot both take one head.
            val head = store.listeners.firstOrNull()
            if (head == null) {
                log("Cache is empty, not better than $h")
                return null
            }
            val headConfig = head.resolutionInfo.adapterConfiguration
            // Compares by priority (descending), then by eCPM.
            val byPriority = -h.priority.compareTo(headConfig.priority)
            val comparison = if (byPriority == 0) h.ecpm.compareTo(headConfig.ecpm) else byPriority
            if (comparison > 0) {
                log("peekValue ${headConfig.name}/${InstanceValue(headConfig.ecpm, headConfig.priority)} not better than $h")
                return null
            }
            // Reads the head again and keeps it only if remove succeeds; otherwise the caller gets
            // null.
            val first = store.listeners.firstOrNull()
            instance = if (first != null && store.listeners.remove(first)) first else null
            logPeek(instance, h)
        }
        return instance
    }

    override fun getAll(): List<CacheInfo> {
        return store.sortedListeners().map { kd ->
            CacheInfo(
                id = kd.resolutionInfo.adapterConfiguration.id,
                name = kd.resolutionInfo.adapterConfiguration.name,
                ecpm = kd.value.ecpm,
                priority = kd.value.priority,
            )
        }
    }

    override fun saveAll(instances: List<CacheableConfiguration>): Boolean {
        // With the toggle off nothing is stored, nothing is queued for reporting, and the result
        // is false.
        if (!XMediatorToggles.isInstanceCachingEnabled) return false
        val (candidates, notCacheable) = instances.partition { it.resolutionInfo.adapterConfiguration.cacheable }
        var added = false
        if (candidates.isEmpty()) {
            log("No configurations to add.")
        } else {
            log("Before adding, cache is ${store.listeners.size}/$capacity")
            logAdding(candidates)
            // The result is addAll's own return value; when no candidates were given it stays
            // false.
            added = store.listeners.addAll(candidates)
            log("After adding, cache is ${store.listeners.size}/$capacity")
        }

        reportDiscarded(notCacheable, trigger = "NonCacheable")

        // Drops tail elements until the size is within capacity; with capacity 5 and size 7, two
        // elements are removed and reported as SizeLimit.
        val evicted = buildList {
            while (store.listeners.size > capacity) {
                val last = store.listeners.lastOrNull() ?: break
                if (!store.listeners.remove(last)) break
                add(last)
            }
        }
        reportDiscarded(evicted, trigger = "SizeLimit")
        return added
    }

    override fun setRatio(ratio: Float?) {
        // When caching is off or the ratio is null, the method returns early and the discarded
        // queue keeps its contents.
        if (!XMediatorToggles.isInstanceCachingEnabled) {
            XMediatorLogger.debug(InstanceCacheLogTags.TAG) { InstanceCache3.toggleOffMessage() }
            return
        }
        val successRatio = ratio
            ?: run {
                XMediatorLogger.debug(InstanceCacheLogTags.TAG) { InstanceCache3.nullEcpmMessage() }
                return
            }
        // Polls until the queue is empty, turning each entry into an ExtraInput that carries the
        // same successRatio; the list is passed to reporter.add even when it is empty.
        val toSend = buildList {
            while (true) {
                val instance = discarded.poll() ?: break
                add(ExtraInput(id = instance.adapterConfiguration.id, successEcpm = successRatio, extra = instance.adapterConfiguration.extra))
            }
        }
        reporter.add(toSend)
    }

    private fun logAdding(instances: List<CacheableConfiguration>) {
        log("adding ${instances.size} instances ${instances.joinToString(" | ") { InstanceCache3.describeInstance(it) }}")
    }

    private fun reportDiscarded(instances: List<CacheableConfiguration>, trigger: String) {
        if (instances.isEmpty()) {
            log("No discarded instances to report for trigger: $trigger")
            return
        }
        log("${instances.size} discarded instances candidates to be reported for trigger: $trigger")

        // The second binding shadows the parameter: from here on, instances holds only entries
        // whose origin is not ALREADY_LOADED. Already loaded entries are only logged and are never
        // queued.
        val (alreadyLoaded, instances) = instances
            .map { it.resolutionInfo }
            .partition { it.origin?.type == LoadState.ALREADY_LOADED }

        alreadyLoaded.forEach { instance ->
            XMediatorLogger.debug(InstanceCacheLogTags.TAG) { alreadyLoadedMessage(instance) }
        }

        if (instances.isNotEmpty()) {
            log("Adding to discarded list: ${instances.joinToString(",", "[", "]") { describeKey(it) }}")
            discarded.addAll(instances)
        } else {
            log("No instances to discard")
        }
    }

    /**
     * Logs whether a head instance was taken, with its name and value, against the requested
     * value.
     */
    private fun logPeek(instance: CacheableConfiguration?, const: InstanceValue) {
        log("peekValue ${instance?.resolutionInfo?.adapterConfiguration?.name}/${instance?.resolutionInfo?.adapterConfiguration?.let { InstanceValue(it.ecpm, it.priority) }} ${if (instance == null) "no found" else "found"} better than $const")
    }

    private fun log(message: String) {
        XMediatorLogger.info(InstanceCacheLogTags.TAG) { formatLog(message) }
    }

    /**
     * Puts the store's name before every log line, so lines from different stores can be told
     * apart.
     */
    private fun InstanceCache3.formatLog(message: String): String = "${store.name} -> $message "

    companion object {
        internal fun describeKey(sp: WaterfallInstanceResolutionInfo) =
            "${sp.adapterConfiguration.id}:${sp.adapterConfiguration.name}"

        fun toggleOffMessage(): String = "Won't report discarded instances, toggle is off."

        fun nullEcpmMessage(): String = "Won't report discarded instances, success ecpm is null."

        private fun alreadyLoadedMessage(instance: WaterfallInstanceResolutionInfo): String = "Won't discard ${instance.adapterConfiguration.name} because of already loaded"

        private fun describeInstance(instance: CacheableConfiguration): CharSequence =
            "${instance.resolutionInfo.adapterConfiguration.name}-${instance.resolutionInfo.origin?.type?.value} : ${instance.resolutionInfo.adapterConfiguration.ecpm}"
    }
}
