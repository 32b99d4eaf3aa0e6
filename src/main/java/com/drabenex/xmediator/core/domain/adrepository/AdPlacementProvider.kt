package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.core.Duration
import kotlin.math.min

/**
 * Decides which placements of one ad type the filler loads next: the eager placements once the
 * filler starts, and lazy ones as they are asked for, while the cache has room and no more than
 * the configured number run at once. Failed placements wait for the retry backoff.
 */
internal class AdPlacementProvider(
    private val config: AdTypeConfig,
    private val adCacheService: AdCollection,
    private val adCacheType: AdCacheType,
    private val retryBackoff: RetryBackoff,
) {
    private enum class Status { IDLE, RUNNING, LOADED, FAILED }

    private val statuses = LinkedHashMap<String, Status>()
    private var filling = false

    fun startFiller() {
        filling = true
        config.eagerPlacements.forEach { statuses.putIfAbsent(it.id, Status.IDLE) }
    }

    /**
     * A placement was asked for; it is loaded unless a load of it already runs.
     */
    fun fillAd(placementId: String) {
        if (statuses[placementId] != Status.RUNNING) statuses[placementId] = Status.IDLE
    }

    /**
     * The placement's ad was shown or dropped, so it can be loaded again.
     */
    fun closeAd(placementId: String) {
        if (statuses[placementId] == Status.LOADED) statuses[placementId] = Status.IDLE
    }

    /**
     * Called when an ad of the placement left the cache.
     */
    fun onAdRemoved(placementId: String) = closeAd(placementId)

    /**
     * The load's ad entered the cache before its result came back; if it has been taken since,
     * the placement is loaded again.
     */
    fun onLoadSuccess(placementId: String) {
        val cached = adCacheService.getAds().any { it.instance.placementId == placementId }
        statuses[placementId] = if (cached) Status.LOADED else Status.IDLE
    }

    fun onNoFill(placementId: String) = onLoadFailure(placementId)

    fun onLoadFailure(placementId: String) {
        statuses[placementId] = Status.FAILED
        retryBackoff.recordFailure()
    }

    /**
     * How long to wait before failed placements are tried again; null when none failed.
     */
    fun nextRetryDelay(): Duration? {
        val failed = statuses.filterValues { it == Status.FAILED }.keys
        if (failed.isEmpty()) return null
        failed.forEach { statuses[it] = Status.IDLE }
        return Duration(retryBackoff.getRemainingDelay())
    }

    /**
     * The placements to load now, marked as running. Null when nothing can be loaded until failed
     * placements are retried; empty when nothing needs loading.
     */
    fun pendingPlacements(): List<String>? {
        if (!filling) return emptyList()
        val running = statuses.count { it.value == Status.RUNNING }
        val room = min(
            config.concurrency.parallelism - running,
            config.cacheConfiguration.max - adCacheService.size() - running,
        )
        if (room <= 0) return emptyList()
        val idle = statuses.filterValues { it == Status.IDLE }.keys.take(room)
        if (idle.isEmpty()) return if (statuses.values.any { it == Status.FAILED }) null else emptyList()
        idle.forEach { statuses[it] = Status.RUNNING }
        return idle
    }

    override fun toString(): String = "$adCacheType(ap_provider) $statuses"
}
