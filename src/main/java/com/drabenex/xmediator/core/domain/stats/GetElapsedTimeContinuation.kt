/*
 * Returns the store's elapsed time for a null argument, which may be null.
 */
package com.drabenex.xmediator.core.domain.stats

class GetElapsedTimeContinuation(
    private val statsStore: StatsLocalStore
) {
    suspend fun invoke(): Long? {
        return statsStore.getElapsedTime(null)
    }
}
