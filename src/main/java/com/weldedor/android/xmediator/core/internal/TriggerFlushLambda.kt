package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.delay

/**
 * Coroutine body of a [DelayedTrigger]: counts the remaining delay down in 200 ms steps,
 * then runs the pending action, marks the trigger done and finishes it.
 */
internal suspend fun DelayedTrigger.awaitAndFire() {
    // A delay not divisible by 200, e.g. 450, runs three steps (600 ms) and ends at -150.
    while (delayMillis.get() > 0) {
        delay(200L)
        delayMillis.addAndGet(-200L)
    }
    submit(ValueSupplier(this, 0))
    scheduledAction?.invoke()
    isDone = true
    finish()
}

internal fun DelayedTrigger.triggeringMessage(): String = "Triggering $name..."
