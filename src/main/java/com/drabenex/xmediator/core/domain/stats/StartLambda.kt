/*
 * Entry step whose only work is asking the store to delete its outdated results.
 */
package com.drabenex.xmediator.core.domain.stats

import kotlinx.coroutines.CoroutineScope

class StartLambda(private val statsStore: StatsLocalStore) {
    suspend operator fun invoke(scope: CoroutineScope) {
        statsStore.deleteOutdatedResults()
    }
}
