/*
 * Runs an action once a DelayedTask's scheduled delay has counted down to zero or below, then
 * stops the task.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.delay

internal class TriggerRunner(
    private val bucket: DelayedTask,
    private val action: () -> Unit,
) {

    suspend fun run() {
        // Waits until the scheduled delay has elapsed, polling every 200 ms.
        val sleepInterval = 200L
        // With a delay of 450 ms, three 200 ms ticks leave -150, so the action fires after about
        // 600 ms.
        while (bucket.scheduledDelay.get() > 0) {
            delay(sleepInterval)
            bucket.scheduledDelay.addAndGet(-sleepInterval)
        }
        bucket.logDebug { "Triggering ${bucket.name}..." }
        action()
        bucket.stop()
    }
}
