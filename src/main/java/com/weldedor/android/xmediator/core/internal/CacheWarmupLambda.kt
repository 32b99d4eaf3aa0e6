/*
 * Casts the repository's fill queue to DefaultFillQueue and, while holding that queue's lock,
 * calls queueFill with this load's id.
 */
package com.weldedor.android.xmediator.core.internal

internal class CacheWarmupLambda(private val repository: FullscreenAdRepository, private val data: AdLoadData) {
    suspend operator fun invoke() {
        with(repository.fillQueue as DefaultFillQueue) {
            lock.withLock("") {
                queueFill(data.id)
            }
        }
    }
}
