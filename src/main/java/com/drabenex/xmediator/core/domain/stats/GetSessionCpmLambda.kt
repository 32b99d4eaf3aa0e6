/*
 * Maps the rows from the DAO's getSession query for one placement and the current counter through
 * StatsMapper.
 */
package com.drabenex.xmediator.core.domain.stats

import kotlinx.coroutines.CoroutineScope

class GetSessionCpmLambda(
    private val statsStore: StatsLocalStore,
    private val placementId: String,
    private val sessions: Int
) {
    suspend operator fun invoke(scope: CoroutineScope): List<Map<String, Any?>> {
        // A count below one returns an empty list at once, without running getSession.
        if (statsStore.statsDao.countSessions(statsStore.counter.get(), placementId) < 1) {
            return emptyList()
        }
        return statsStore.statsDao.getSession(placementId, statsStore.counter.get(), sessions)
            .map { StatsMapper.map(it) }
    }
}
