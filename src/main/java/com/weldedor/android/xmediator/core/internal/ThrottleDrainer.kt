package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.delay

internal class ThrottleDrainer(
    private val gate: CoroutineTimer,
    private val onDrained: suspend () -> Unit
) {

    // Waits in 200 ms steps until the pending time is used up, then runs the action.
    suspend fun run() {
        // Each tick subtracts 200 ms, so the pending value can end below zero. Example: 450 ms
        // pending takes three ticks (600 ms) and ends at -150.
        while (gate.pendingValue.get() > 0L) {
            val CONSENT_THROTTLE_TICK_MS = 200L
            delay(CONSENT_THROTTLE_TICK_MS)
            gate.pendingValue.addAndGet(-CONSENT_THROTTLE_TICK_MS)
        }
        onDrained()
        gate.cancel()
    }
}
