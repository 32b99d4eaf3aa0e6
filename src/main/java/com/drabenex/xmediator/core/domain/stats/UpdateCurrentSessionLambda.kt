/*
 * Sets the counter to the DAO's last session counter plus one, and a null result gives -1 + 1, so
 * the counter starts at 0.
 */
package com.drabenex.xmediator.core.domain.stats

import kotlinx.coroutines.CoroutineScope

class UpdateCurrentSessionLambda(
    private val statsStore: StatsLocalStore
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        statsStore.counter.set(((statsStore.statsDao.getLastSessionCounter() ?: -1L) + 1))
    }
}
