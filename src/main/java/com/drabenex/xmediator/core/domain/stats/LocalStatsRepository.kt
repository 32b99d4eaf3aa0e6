package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.domain.core.SystemWallClock
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.initialization.SessionChangeObserver
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.infrastructure.room.StatsDao
import com.drabenex.xmediator.core.infrastructure.room.WaterfallResultEntity
import java.util.Locale
import kotlin.math.min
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

    internal val clock: TimeProvider = SystemWallClock()
    /**
     * The current session's number in the store: one past the last stored one, set by start.
     */
    internal val counter = AtomicLong(0L)
    internal val statsDao = StatsDao(database.waterfallDao())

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

    /**
     * Numbers this session one past the last stored session (0 for an empty store), then purges
     * outdated rows.
     */
    suspend fun start() {
        counter.set((statsDao.getLastSessionCounter() ?: -1L) + 1)
        cleanUpExpiredStats()
    }

    /**
     * Stores one waterfall outcome under the current session. The network is lowercased with
     * Locale.US so the stored value does not depend on the device locale. The placement's cached
     * stats are recomputed afterwards so they include the new row.
     */
    suspend fun addWaterfallResult(result: StatsWaterfallResult) {
        statsDao.insert(
            WaterfallResultEntity(
                placementId = result.placementId,
                adType = result.adType,
                network = result.network.lowercase(Locale.US),
                sessionCounter = counter.get(),
                ecpm = result.ecpm,
                latency = result.latency,
                timestamp = clock.now()
            )
        )
        statsCache[result.placementId] = loadHistogram(result.placementId)
    }

    /**
     * Up to SESSION_RESULTS results of the current session for the placement, oldest first; empty
     * when the session has none.
     */
    suspend fun getSessionCpms(placementId: String): List<Map<String, Any?>> {
        if (statsDao.countSessions(counter.get(), placementId) < 1) {
            return emptyList()
        }
        return statsDao.getSession(placementId, counter.get(), SESSION_RESULTS).map { StatsMapper.toMap(it) }
    }

    /**
     * One entry per earlier session (up to PREVIOUS_SESSIONS): its first result and, if there are
     * several, its last one.
     */
    suspend fun getPreviousSessionCpms(placementId: String): List<Map<String, Map<String, Any?>>> {
        val results = statsDao.getPrevious(placementId, counter.get(), PREVIOUS_SESSIONS)
        val resultList = results.groupBy { it.sessionCounter }.entries.map {
            if (it.value.size > 1) {
                mapOf(
                    "first" to StatsMapper.toMap(it.value.first()),
                    "last" to StatsMapper.toMap(it.value.last())
                )
            } else {
                mapOf("first" to StatsMapper.toMap(it.value.first()))
            }
        }
        return resultList.subList(0, min(PREVIOUS_SESSIONS, resultList.size))
    }

    /**
     * The placement's last four results, newest first.
     */
    suspend fun getLastFourCpms(placementId: String): List<Map<String, Any?>> =
        statsDao.getLast(placementId, 4).map { StatsMapper.toMap(it) }

    private companion object {
        const val SESSION_RESULTS = 10
        const val PREVIOUS_SESSIONS = 3
    }
}
