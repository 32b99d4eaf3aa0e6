/*
 * Runs the placement's cache refill loop while holding the serial runner's semaphore.
 */
package com.weldedor.android.xmediator.core.internal

private suspend fun AdRepositoryFillerServiceDefault.statsFlush(placement: AdPlacement) {
    serialRunner.withSemaphore("") {
        cacheRefillLoop(placement)
    }
}
