/*
 * Thin wrapper that asks the store to delete its outdated results.
 */
package com.drabenex.xmediator.core.domain.stats

class DeleteOutdatedResultsContinuation(
    private val statsStore: StatsLocalStore
) {
    suspend fun invoke() {
        statsStore.deleteOutdatedResults()
    }
}
