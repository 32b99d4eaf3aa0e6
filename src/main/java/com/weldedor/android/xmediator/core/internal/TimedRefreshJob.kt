/*
 * Waits out what remains of the owner's close delay, then runs a DelayedTask on the background
 * context with the time read at wake-up.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class TimedRefreshJob(
    private val owner: FullscreenActivityDetector,
    private val clock: ElapsedTimer,
    private val delayedTask: ElapsedTimer
) {

    suspend fun run(scope: CoroutineScope) {
        // E.g. a close delay of 3000 with 1200 elapsed waits 1800; a negative remainder does not
        // wait at all.
        val remaining = owner.closeDelay - owner.resumeTimer.elapsed()
        delay(remaining)
        scope.ensureActive()
        val startTime = clock.elapsed()
        withContext(owner.sdkConfig.backgroundContext) {
            DelayedTask(owner, delayedTask, startTime)()
        }
    }
}
