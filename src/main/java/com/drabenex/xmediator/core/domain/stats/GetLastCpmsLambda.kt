/*
 * Passes the placement and the count 4 to the DAO's getLast query and turns each returned row into
 * a map through StatsMapper.
 */
package com.drabenex.xmediator.core.domain.stats

import kotlinx.coroutines.CoroutineScope

class GetLastCpmsLambda(
    private val statsStore: StatsLocalStore,
    private val placementId: String
) {
    suspend operator fun invoke(scope: CoroutineScope): List<Map<String, Any?>> {
        return statsStore.statsDao.getLast(placementId, 4).map { StatsMapper.map(it) }
    }
}
