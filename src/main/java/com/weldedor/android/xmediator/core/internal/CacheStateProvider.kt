package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.adrepository.AdCacheRegistry
import com.drabenex.xmediator.core.domain.adrepository.AdCollection
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.UptimeClock
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The ad repository's metrics since it started, per ad spot, built from the events of its caches
 * (ads added, taken, expired, dropped), fillers (waterfalls, retries) and ad requests, for the
 * debugging suite's ad repository inspector. No snapshot before the first filler starts.
 */
internal class CacheStateProvider(
    private val timeProvider: TimeProvider = UptimeClock(),
    private val caches: (AdCacheType) -> AdCollection = AdCacheRegistry::getCache,
    private val uptimeFactory: () -> UptimeProvider = { UptimeProvider() },
) {
    private var uptime: UptimeProvider? = null

    /**
     * Keyed by the cache type's text, as the repository keys its caches.
     */
    private val formats = ConcurrentHashMap<String, FormatMetrics>()
    private val listeners = CopyOnWriteArrayList<AdLifecycleListener>()

    fun snapshot(): AdRepoMetricsSnapshot? {
        val elapsed = uptime?.currentElapsed() ?: return null
        val metrics = formats.values.mapNotNull { format ->
            synchronized(format) { format.snapshot(timeProvider.currentTime(), caches(format.type)) }
                ?.let { format.type.toAdSpotType() to it }
        }.toMap()
        return AdRepoMetricsSnapshot(elapsed.activeUptimeMillis, elapsed.totalUptimeMillis, metrics)
    }

    fun addObserver(listener: AdLifecycleListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeObserver(listener: AdLifecycleListener) {
        listeners.remove(listener)
    }

    /**
     * A filler started with this configuration; the repository's uptime counts from the first.
     */
    fun onFillerStarted(type: AdCacheType, config: AdTypeConfig) {
        synchronized(this) { if (uptime == null) uptime = uptimeFactory() }
        record(type) { this.config = config }
    }

    fun onAdAdded(type: AdCacheType, instance: AdInstance, cacheSize: Int) {
        record(type) { onAdded(it, instance, cacheSize) }
        listeners.forEach { it.onAdded(PlacementInstanceSummary(type.toAdSpotType(), instance)) }
    }

    /**
     * An ad was asked for to be shown; [instance] is null when the cache was empty.
     */
    fun onAdTaken(type: AdCacheType, instance: AdInstance?, cacheSize: Int) {
        record(type) { onTaken(it, instance != null, cacheSize) }
        instance?.let { listeners.forEach { l -> l.onRemoved(PlacementInstanceSummary(type.toAdSpotType(), it)) } }
    }

    /**
     * A taken ad was no longer ready to show and was thrown away.
     */
    fun onAdExpired(type: AdCacheType, instance: AdInstance) {
        record(type) { onExpired(instance) }
        listeners.forEach { it.onExpired(PlacementInstanceSummary(type.toAdSpotType(), instance)) }
    }

    fun onAdsDropped(type: AdCacheType, instances: List<AdInstance>, cacheSize: Int) {
        record(type) { onDropped(it, instances, cacheSize) }
        instances.forEach { instance ->
            listeners.forEach { it.onRemoved(PlacementInstanceSummary(type.toAdSpotType(), instance)) }
        }
    }

    fun onWaterfallStarted(type: AdCacheType, placementId: String) = record(type) { onWaterfallStarted(it, placementId) }

    /**
     * A waterfall of the placement ended: filled, no fill ([noFill]) or failed.
     */
    fun onWaterfallEnded(type: AdCacheType, placementId: String, filled: Boolean, noFill: Boolean) =
        record(type) { onWaterfallEnded(it, placementId, filled, noFill) }

    fun onRetryScheduled(type: AdCacheType, delayMillis: Long) = record(type) {
        retryActivations++
        retryDelayMax = maxOf(retryDelayMax ?: 0L, delayMillis)
        retryWaiting = true
    }

    /**
     * The retry wait ended: its timer fired, or ([reset]) the fillers resumed before it did.
     */
    fun onRetryEnded(type: AdCacheType, reset: Boolean) = record(type) {
        if (retryWaiting && reset) retryResets++
        retryWaiting = false
    }

    /**
     * An ad was requested; it waits ([deferred]) when the cache has none. Returns the time asked,
     * which [onAdRequestResolved] takes back.
     */
    fun onAdRequested(type: AdCacheType, deferred: Boolean): Long {
        record(type) {
            loadRequests++
            if (deferred) deferredRequests++
            pendingRequests++
        }
        return timeProvider.currentTime()
    }

    fun onAdRequestResolved(type: AdCacheType, requestedAt: Long) = record(type) {
        pendingRequests--
        resolutionWaits += (it - requestedAt).coerceAtLeast(0L)
    }

    /**
     * What the placement is doing now, as its last waterfall left it; a placement with no
     * waterfall yet is lazy, or idle when eager.
     */
    fun placementState(type: AdCacheType, placementId: String, eager: Boolean): AdPlacementState {
        val now = timeProvider.currentTime()
        val format = formats[type.toString()]
            ?: return AdPlacementState(if (eager) AdPlacementStatus.IDLE else AdPlacementStatus.LAZY, Priority.NONE, 0L)
        return synchronized(format) { format.placementState(now, placementId, eager) }
    }

    private fun record(type: AdCacheType, event: FormatMetrics.(now: Long) -> Unit) {
        val format = formats.getOrPut(type.toString()) { FormatMetrics(type, timeProvider.currentTime()) }
        synchronized(format) {
            val now = timeProvider.currentTime()
            format.advance(now)
            format.event(now)
        }
    }

    /**
     * One ad spot's counters. Times are summed by [advance] from the state the format was in since
     * the previous event: cache empty, retry waiting, loads in flight.
     */
    private class FormatMetrics(val type: AdCacheType, val startedAt: Long) {
        var config: AdTypeConfig? = null
        private var lastEvent = startedAt
        private var cacheSize = 0
        private var firstAdAt: Long? = null

        // Starvation: before the first ad, and the empty stretches after it.
        private var initialAttempts = 0L
        private var initialNoFills = 0L
        private var initialFailures = 0L
        private var emptyEpisodes = 0L
        private var emptySince: Long? = null
        private var emptyTotal = 0L
        private var emptyMax: Long? = null
        private var emptyBackoff = 0L
        private var emptyIdle = 0L

        // Flow
        private var added = 0L
        private var taken = 0L
        private var expired = 0L
        private var dropped = 0L
        private val addedEcpms = ArrayList<Double>()
        private val lostEcpms = ArrayList<Double>()

        // Waterfalls, per placement
        private var loadsInFlight = 0
        private val loadStarts = HashMap<String, Long>()
        private val placements = LinkedHashMap<String, PlacementCounters>()

        // Retries
        var retryWaiting = false
        var retryActivations = 0L
        var retryDelayMax: Long? = null
        var retryResets = 0L
        private var retryWaitTotal = 0L
        private var retryWaitWhileEmpty = 0L

        // Load and show demand
        var loadRequests = 0L
        var deferredRequests = 0L
        var pendingRequests = 0L
        val resolutionWaits = ArrayList<Long>()
        private var consumeAttempts = 0L
        private var emptyAttempts = 0L

        fun advance(now: Long) {
            val span = (now - lastEvent).coerceAtLeast(0L)
            lastEvent = now
            val empty = emptySince != null
            if (empty) emptyTotal += span
            if (empty && retryWaiting) emptyBackoff += span
            if (empty && !retryWaiting && loadsInFlight == 0) emptyIdle += span
            if (retryWaiting) retryWaitTotal += span
            if (retryWaiting && empty) retryWaitWhileEmpty += span
        }

        fun onAdded(now: Long, instance: AdInstance, size: Int) {
            added++
            addedEcpms += instance.instanceValue.ecpm.toDouble()
            placement(instance.placementId).ecpms += instance.instanceValue.ecpm.toDouble()
            if (firstAdAt == null) firstAdAt = now
            resize(now, size)
        }

        fun onTaken(now: Long, found: Boolean, size: Int) {
            consumeAttempts++
            if (found) taken++ else emptyAttempts++
            resize(now, size)
        }

        fun onExpired(instance: AdInstance) {
            expired++
            lostEcpms += instance.instanceValue.ecpm.toDouble()
        }

        fun onDropped(now: Long, instances: List<AdInstance>, size: Int) {
            dropped += instances.size
            instances.forEach { lostEcpms += it.instanceValue.ecpm.toDouble() }
            resize(now, size)
        }

        fun onWaterfallStarted(now: Long, placementId: String) {
            loadsInFlight++
            loadStarts[placementId] = now
            placement(placementId).updatedAt = now
        }

        fun onWaterfallEnded(now: Long, placementId: String, filled: Boolean, noFill: Boolean) {
            loadsInFlight = (loadsInFlight - 1).coerceAtLeast(0)
            val counters = placement(placementId)
            counters.attempts++
            counters.updatedAt = now
            loadStarts.remove(placementId)?.let { counters.latencies += now - it }
            when {
                filled -> { counters.fills++; counters.priority = Priority.NORMAL }
                noFill -> { counters.noFills++; counters.priority = Priority.NO_FILL }
                else -> { counters.failures++; counters.priority = Priority.FAILED }
            }
            // Until the first ad arrives, results count as the initial starvation.
            if (firstAdAt == null) {
                initialAttempts++
                if (noFill) initialNoFills++
                if (!filled && !noFill) initialFailures++
            }
        }

        /**
         * Empty stretches are counted from the first ad on; before it, the time to first ad tells
         * the starvation.
         */
        private fun resize(now: Long, size: Int) {
            val since = emptySince
            if (size == 0 && since == null && firstAdAt != null) {
                emptyEpisodes++
                emptySince = now
            } else if (size > 0 && since != null) {
                emptyMax = maxOf(emptyMax ?: 0L, now - since)
                emptySince = null
            }
            cacheSize = size
        }

        private fun placement(id: String) = placements.getOrPut(id) { PlacementCounters() }

        /**
         * Loading while its waterfall runs; waiting while a retry waits after its no fill or
         * failure.
         */
        fun placementState(now: Long, id: String, eager: Boolean): AdPlacementState {
            val counters = placements[id]
            val priority = counters?.priority ?: Priority.NONE
            val status = when {
                id in loadStarts -> AdPlacementStatus.LOADING
                retryWaiting && (priority == Priority.NO_FILL || priority == Priority.FAILED) -> AdPlacementStatus.WAITING
                !eager && counters?.updatedAt == null -> AdPlacementStatus.LAZY
                else -> AdPlacementStatus.IDLE
            }
            return AdPlacementState(status, priority, now - (counters?.updatedAt ?: startedAt))
        }

        /**
         * Null until the filler has its configuration.
         */
        fun snapshot(now: Long, cache: AdCollection): AdRepoFormatMetricsSnapshot? {
            val config = config ?: return null
            advance(now)
            val openEpisode = emptySince?.let { now - it }
            val waterfalls = placements.values
            return AdRepoFormatMetricsSnapshot(
                cacheCount = cache.size(),
                configuration = ConfigurationMetrics(
                    minCacheSize = config.cacheConfiguration.min,
                    maxCacheSize = config.cacheConfiguration.max,
                    parallelism = config.concurrency.parallelism,
                    greedy = false,
                    retry = config.retry,
                    placements = ArrayList(config.eagerPlacements.map { PlacementConfigurationMetrics(it.id, it.showLoader, it.focusOnCache) }),
                    lazyPlacements = ArrayList(config.lazyPlacements.map { PlacementConfigurationMetrics(it.id, it.showLoader, it.focusOnCache) }),
                    iaf = null,
                ),
                cache = InstancesMetrics(
                    cache.getAds().map {
                        InstanceMetrics(
                            it.instance.instanceId,
                            it.loadResult.findSuccess()?.information?.network,
                            it.instance.instanceValue.ecpm.toDouble(),
                            it.instance.instanceValue.priority,
                            it.instance.placementId,
                        )
                    }
                ),
                starvation = StarvationMetrics(
                    timeToFirstAdMillis = firstAdAt?.let { it - startedAt },
                    initialAttempts = initialAttempts,
                    initialNoFills = initialNoFills,
                    initialFailures = initialFailures,
                    emptyEpisodes = emptyEpisodes,
                    emptyTimeTotalMillis = emptyTotal,
                    emptyTimeMaxMillis = listOfNotNull(emptyMax, openEpisode).maxOrNull(),
                    emptyTimeBackoffMillis = emptyBackoff,
                    emptyTimeIdleMillis = emptyIdle,
                ),
                flow = CacheFlowMetrics(
                    adsAdded = added,
                    adsUsed = (taken - expired).coerceAtLeast(0L),
                    adsExpired = expired,
                    adsDropped = dropped,
                    ecpmAddedAverage = addedEcpms.takeIf { it.isNotEmpty() }?.average(),
                    ecpmAddedMax = addedEcpms.maxOrNull(),
                    ecpmAddedMin = addedEcpms.minOrNull(),
                    ecpmLostAverage = lostEcpms.takeIf { it.isNotEmpty() }?.average(),
                ),
                waterfall = WaterfallMetrics(
                    attempts = waterfalls.sumOf { it.attempts },
                    fills = waterfalls.sumOf { it.fills },
                    noFills = waterfalls.sumOf { it.noFills },
                    failures = waterfalls.sumOf { it.failures },
                    placements = ArrayList(placements.map { (id, it) -> it.metrics(id) }),
                ),
                retry = RetryMetrics(retryActivations, retryWaitTotal, retryWaitWhileEmpty, retryDelayMax, retryResets),
                loadDemand = LoadDemandMetrics(
                    loadRequests,
                    deferredRequests,
                    pendingRequests,
                    resolutionWaits.takeIf { it.isNotEmpty() }?.average()?.toLong(),
                    resolutionWaits.maxOrNull(),
                ),
                showDemand = ShowDemandMetrics(consumeAttempts, emptyAttempts),
                iaf = null,
            )
        }
    }

    private class PlacementCounters {
        var attempts = 0L
        var fills = 0L
        var noFills = 0L
        var failures = 0L
        var priority = Priority.NONE
        var updatedAt: Long? = null
        val latencies = ArrayList<Long>()
        val ecpms = ArrayList<Double>()

        fun metrics(id: String) = PlacementMetrics(
            id,
            attempts,
            fills,
            noFills,
            failures,
            latencies.takeIf { it.isNotEmpty() }?.average()?.toLong(),
            latencies.maxOrNull(),
            ecpms.takeIf { it.isNotEmpty() }?.average(),
            ecpms.minOrNull(),
            ecpms.maxOrNull(),
        )
    }
}

/**
 * The ad spot the repository's cache type stands for.
 */
internal fun AdCacheType.toAdSpotType(): AdSpotType = when (this) {
    is AdCacheType.BannerCacheType -> when (val size = size) {
        Banner.Size.Phone -> AdSpotType.banPhone
        Banner.Size.Tablet -> AdSpotType.banTablet
        Banner.Size.Mrec -> AdSpotType.banMrec
        is Banner.Size.Adaptive -> ValueWrapper(AdaptiveSize(size.maxWidth))
    }
    is AdCacheType.FullscreenCacheType -> when (subtype) {
        AdCacheType.FullscreenSubtype.Interstitial -> AdSpotType.itt
        AdCacheType.FullscreenSubtype.Rewarded -> AdSpotType.rew
    }
}
