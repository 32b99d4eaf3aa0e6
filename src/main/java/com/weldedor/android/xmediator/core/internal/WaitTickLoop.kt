package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun waitTickLoop(
    owner: TimedJobRunner,
    scope: CoroutineScope,
    intervalMillis: Long,
) {
    var elapsedMillis = 0L
    // The first callback fires once after intervalMillis, regardless of timeoutMillis.
    delay(intervalMillis)
    owner.onTimeout?.invoke(intervalMillis)

    // Ticks every 100 ms and fires the callback each time the accumulated time reaches the timeout.
    while (scope.isActive) {
        delay(100L)
        elapsedMillis += 100L
        // Fires on the first 100 ms step at or past the timeout, e.g. a 250 ms timeout fires at
        // 300.
        if (elapsedMillis >= owner.timeoutMillis) {
            owner.onTimeout?.invoke(elapsedMillis)
            elapsedMillis = 0L
        }
    }
}
