/*
 * Recomputes one placement's historic stats from the store and replaces that placement's entry in
 * the store's historic map.
 */
package com.drabenex.xmediator.core.domain.stats

import kotlinx.coroutines.CoroutineScope

class CalculateHistoricMapLambda(
    private val statsStore: StatsLocalStore,
    private val placementId: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        statsStore.historicMap[placementId] = statsStore.getHistoricStatsMap(placementId)
    }
}
