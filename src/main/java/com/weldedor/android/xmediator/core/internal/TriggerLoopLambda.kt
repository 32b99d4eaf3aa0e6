/*
 * Counts a ResumableTimer down in delayMs steps until remainingMs reaches zero or below, then
 * logs, runs the action once and stops the timer.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.delay

internal suspend fun ResumableTimer.runTriggerLoop(action: () -> Unit) {
    while (remainingMs.get() > 0) {
        delay(delayMs)
        remainingMs.addAndGet(-delayMs)
    }
    log(triggerMessage())
    action()
    stop()
}

@Suppress("SAM_LAMBDA_CAN_BE_METHOD_REFERENCE")
internal fun ResumableTimer.triggerMessage(): () -> String {
    return { "Triggering $label..." }
}
