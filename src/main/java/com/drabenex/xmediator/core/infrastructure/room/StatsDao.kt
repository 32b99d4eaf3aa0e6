package com.drabenex.xmediator.core.infrastructure.room

/**
 * The stats store's reads and writes, in its own terms, over the Room DAO. Cutoffs are epoch
 * milliseconds.
 */
class StatsDao(private val dao: WaterfallDao) {
    suspend fun insert(entity: WaterfallResultEntity) = dao.insert(entity)

    suspend fun deleteOutdatedResults(maxRows: Int, cutoff: Long) = dao.deleteBySession(maxRows, cutoff)

    suspend fun deleteOutdatedStats(maxRows: Int, cutoff: Long) = dao.deleteByAdUnit(maxRows, cutoff)

    suspend fun getLastAdTimestamp(placementId: String): Long? = dao.getLatestTimestamp(placementId)

    suspend fun getCpmHistogram(placementId: String, since: Long): List<Float> =
        dao.getEcpmsSince(placementId, since)

    suspend fun countSessions(sessionCounter: Long, placementId: String): Long =
        dao.countResultsForSession(sessionCounter, placementId)

    suspend fun getSession(placementId: String, sessionCounter: Long, limit: Int): List<WaterfallNetwork> =
        dao.getResultsForSession(placementId, sessionCounter, limit)

    suspend fun getPrevious(placementId: String, currentSession: Long, sessions: Int): List<WaterfallNetwork> =
        dao.getResultsInSessionRange(placementId, currentSession, sessions)

    suspend fun getLast(placementId: String, limit: Int): List<WaterfallNetwork> =
        dao.getLatestResults(placementId, limit)

    suspend fun getLastSessionCounter(): Long? = dao.getLatestSessionCounter()
}
