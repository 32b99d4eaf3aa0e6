package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext

/**
 * Repository for historical CPM data with histogram caching.
 */
internal class CpmHistoryRepository(
    database: XMediatorDatabase,
    sessionManager: SessionManager2,
    private val coroutineContext: CoroutineContext,
    private val intervalProvider: (Int)->Number,
) : PurchaseConverter {

    private val clock = CappingToggles.clock.value

    private val sequence = AtomicLong(0)

    private val dao: CpmDataSource = CpmDataSource(database.waterfallDao())

    /**
     * Cache for histogram data.
     * Maps placement_id -> [hist_cpm_last, hist_impression_count]
     */
    private val cache = ConcurrentHashMap<String, Map<String, Any>>()

    /**
     * Registers as a session listener and starts one prune in coroutineContext; construction does
     * not wait for it to finish.
     */
    init {
        sessionManager.listeners.add(this)
        CoroutineScope(coroutineContext).launch {
            sampleAndStore()
        }
    }

    /**
     * Prunes stored CPM samples, keeping at most 3000 and using the configured retention.
     */
    private suspend fun sampleAndStore() {
        val sampleInterval = intervalProvider(HistoryConfig.CPM.retentionKey).toLong()
        // Expired samples are deleted before the trim, and both calls get the same cap of 3000 and
        // the same retention value.
        dao.deleteExpiredSamples(3000, sampleInterval)
        dao.trimSamples(3000, sampleInterval)
    }

    override fun refresh() {
        cache.clear()
        // Each call launches its own prune, and nothing here stops two prunes from overlapping.
        CoroutineScope(coroutineContext).launch {
            sampleAndStore()
        }
    }

    /**
     * Get the age of the last history sample in milliseconds.
     * Returns null if no history exists for the placement.
     */
    suspend fun getAgeMillis(placementId: String): Long? {
        val lastSampleTime = dao.getLastSampleTime(placementId)
        // Age is measured against the toggle clock, so a sample at 1000 with clock() at 4000 is
        // 3000 ms old.
        return lastSampleTime?.let { clock() - it }
    }

    /**
     * Load historical CPM data for a placement.
     *
     * Returns historical features (empty if no history):
     * - hist_cpm_last: Most recent CPM sample
     * - hist_impression_count: Number of samples
     */
    suspend fun loadHistory(placementId: String): Map<String, Any> {
        val sampleCount = intervalProvider(HistoryConfig.CPM.sampleCountKey).toLong()
        val samples = dao.getSamples(placementId, sampleCount)

        if (samples.isEmpty()) {
            return emptyMap()
        }

        // hist_cpm_last is the final element, so the DAO's ordering decides which sample counts as
        // most recent.
        val sampleList = samples.map { it.toFloat() }

        return mapOf(
            "hist_cpm_last" to sampleList.last(),
            "hist_impression_count" to sampleList.size
        )
    }

    suspend fun getHistogram(placementId: String): Map<String, Any> {
        // The first result for a placement is returned until refresh() clears the cache, even an
        // empty map.
        val cached = cache[placementId]
        if (cached != null) {
            return cached
        }
        val history = loadHistory(placementId)
        cache[placementId] = history
        return history
    }
}
