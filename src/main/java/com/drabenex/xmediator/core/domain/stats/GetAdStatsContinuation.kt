/*
 * Returns the store's ad stats for a null argument, which may be null.
 */
package com.drabenex.xmediator.core.domain.stats

class GetAdStatsContinuation(
    private val statsStore: StatsLocalStore
) {
    suspend fun invoke(): StatsWaterfallResult? {
        return statsStore.getAdStats(null)
    }
}
