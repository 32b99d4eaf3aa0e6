/*
 * Stores the new connectivity flag on the timer, logs the remaining time, and then calls refresh
 * so the timer sees the updated flag.
 */
package com.weldedor.android.xmediator.core.internal

class ConnectivityChangedSuspendLambda(
    private val timer: ResumableTimer
) {
    suspend operator fun invoke(connected: Boolean) {
        timer.connected = connected
        timer.log {
            "${timer.tag} connectivity changed: online=$connected, remaining=${timer.remainingMs.get()} ms"
        }
        timer.refresh()
    }
}
