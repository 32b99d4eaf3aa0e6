/*
 * Stores one waterfall result as a database row tagged with the current session counter and clock
 * time, then refreshes that placement's entry in the store's historic map.
 */
package com.drabenex.xmediator.core.domain.stats

import java.util.Locale
import com.drabenex.xmediator.core.infrastructure.room.WaterfallResultEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class AddWaterfallResultLambda(
    private val statsStore: StatsLocalStore,
    private val result: StatsWaterfallResult
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        statsStore.statsDao.insert(
            WaterfallResultEntity(
                placementId = result.placementId,
                adType = result.adType,
                network = result.network.lowercase(Locale.US),
                sessionCounter = statsStore.counter.get(),
                ecpm = result.ecpm,
                latency = result.latency,
                timestamp = statsStore.clock.now()
            )
        )
            // This runs after the insert, so the recomputed map includes the new row, and the
            // cache write happens on the store's coroutine context.
            withContext(statsStore.coroutineContext) {
                val histogramResults = statsStore.getHistoricStatsMap(result.placementId)
                statsStore.historicMap[result.placementId] = histogramResults
            }
    }
}
