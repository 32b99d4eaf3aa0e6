package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.core.SystemWallClock
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.initialization.SessionChangeObserver
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.infrastructure.room.StatsDao
import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Registers itself as a session observer, so expired stats are purged once at creation and again
 * on every session change.
 */
class LocalStatsRepository(
    database: XMediatorDatabase,
    sessionManager: SessionManager,
    val coroutineContext: CoroutineContext,
    private val timeoutProvider: (impressionsTimeoutInMinutes: Int) -> Long
) : SessionChangeObserver {

    private val clock: TimeProvider = DependencyContainer.coreState.value as SystemWallClock
    private val counter = AtomicLong(0L)
    private val statsDao = StatsDao(database.waterfallDao())

    init {
        sessionManager.listeners.add(this)
        CoroutineScope(coroutineContext).launch {
            cleanUpExpiredStats()
        }
    }

    private val statsCache = ConcurrentHashMap<String, Map<String, Any>>()

    override fun onSessionChanged() {
        CoroutineScope(coroutineContext).launch {
            cleanUpExpiredStats()
        }
    }

    /**
     * Results are purged before stats, both using the cleanup timeout in minutes.
     */
    private suspend fun cleanUpExpiredStats() {
        val timeoutInMinutes = timeoutProvider.invoke(SessionParamsRepository.ImpressionsTimeout.Cleanup)
        statsDao.deleteOutdatedResults(3000, timeoutInMinutes)
        statsDao.deleteOutdatedStats(3000, timeoutInMinutes)
    }

    suspend fun getTimeSinceLastAd(placementId: String): Long? {
        val lastAd = statsDao.getLastAdTimestamp(placementId) ?: return null
        // Time elapsed since the last stored ad; null when no ad timestamp exists for the
        // placement.
        return clock.currentTime() - lastAd
    }

    private suspend fun loadHistogram(placementId: String): Map<String, Any> {
        val timeoutInMinutes = timeoutProvider.invoke(SessionParamsRepository.ImpressionsTimeout.Histogram)
        val cpms = statsDao.getCpmHistogram(placementId, timeoutInMinutes)
        val values = cpms.map { it.toFloat() }
        // An empty histogram window yields an empty map, so callers merge nothing instead of zero
        // values.
        return if (values.isEmpty()) {
            emptyMap()
        } else {
            mapOf(
                "hist_cpm_last" to values.last(),
                "hist_impression_count" to values.size
            )
        }
    }

    suspend fun getStats(placementId: String): Map<String, Any> {
        // Once loaded, a placement's map is reused for the life of this object, even when empty,
        // because nothing here removes entries.
        statsCache[placementId]?.let { return it }
        val stats = loadHistogram(placementId)
        statsCache[placementId] = stats
        return stats
    }
}
