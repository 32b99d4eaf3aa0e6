/*
 * Summarises the rows that the DAO's getPrevious query returns for one placement, given the
 * current session counter and a session count, as one map per session.
 */
package com.drabenex.xmediator.core.domain.stats

import kotlin.math.min
import kotlinx.coroutines.CoroutineScope

class GetPreviousSessionCpmLambda(
    private val statsStore: StatsLocalStore,
    private val placementId: String,
    private val sessions: Int
) {
    suspend operator fun invoke(scope: CoroutineScope): List<Map<String, Map<String, Any?>>> {
        val results = statsStore.statsDao.getPrevious(
            placementId,
            statsStore.counter.get(),
            sessions
        )
        // One entry per session: its first result and, if there are several, its last one
        return results.groupBy { it.sessionCounter }
            .let { map ->
                var resultList = map.entries.map {
                    // groupBy keeps encounter order, so first and last follow the DAO's row order,
                    // and a session with only one row gets only a first entry.
                    if (it.value.size > 1) {
                        mapOf(
                            "first" to StatsMapper.map(it.value.first()),
                            "last" to StatsMapper.map(it.value.last())
                        )
                    } else {
                        mapOf("first" to StatsMapper.map(it.value.first()))
                    }
                }
                if (resultList.isNotEmpty()) {
                    // Keeps at most sessions groups, so with sessions 2 and three groups only the
                    // first two groups are kept.
                    resultList = resultList.subList(0, min(sessions, resultList.size))
                }
                return resultList
            }
    }
}
