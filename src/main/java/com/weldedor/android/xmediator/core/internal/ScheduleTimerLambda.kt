/*
 * Launches a loop on the updater's scope that calls processEvents at once and then after every
 * refresh-interval delay, until cancelled.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private suspend fun SnapshotUpdater.scheduleTimerLambda() {
    val intervalMillis = refreshInterval.inWholeMilliseconds
    timerState.run {
        // Starts the timer only when none has been started yet
        if (job == null) {
            this.timeoutMillis = intervalMillis
            this.job = scope.launch(config.lazyContext.value) {
                while (isActive) {
                    processEvents()
                    // Reads timeoutMillis on each pass, so updating it changes the following
                    // waits.
                    delay(timeoutMillis)
                }
            }
        }
    }
}
