/*
 * Waits out the rest of the owner's show delay, then runs ShowAdCoroutine on the SDK's coroutine
 * context.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class DelayedShowCoroutine(
    private val owner: ShowScheduler,
    private val request: ElapsedTimer,
    private val timer: ElapsedTimer,
) {
    suspend fun run(scope: CoroutineScope) {
        // Waits out the remaining show delay before showing
        delay(owner.showDelay - owner.pauseTimer.elapsedMillis())
        // If the scope was cancelled during the wait, this throws, so the ad is not shown.
        scope.ensureActive()
        // This is read after the delay, so the wait is included in the elapsed time.
        val elapsedMillis = request.elapsedMillis()
        val dispatcher = owner.sdkConfig.getCoroutineContext()
        withContext(dispatcher) {
            ShowAdCoroutine(

                owner,
                timer,
                elapsedMillis
            ).run()
        }
    }
}
