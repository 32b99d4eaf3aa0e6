/*
 * Returns the historic stats map that the store computes for a null placement argument.
 */
package com.drabenex.xmediator.core.domain.stats

class GetHistoricStatsMapContinuation(
    private val statsStore: StatsLocalStore
) {
    suspend fun invoke(): Map<String, Any?> {
        return statsStore.getHistoricStatsMap(null)
    }
}
