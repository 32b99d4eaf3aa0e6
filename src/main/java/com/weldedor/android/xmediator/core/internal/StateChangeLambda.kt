/*
 * Maps session status to the updater: STOPPED stops it, and every other status starts it.
 */
package com.weldedor.android.xmediator.core.internal

internal class StateChangeLambda(private val listener: DeviceHealthMonitor) {
    suspend fun invokeSuspend(event: SessionStatus) {
        if (event == SessionStatus.STOPPED) {
            listener.stopSessionUpdater()
        } else {
            listener.startSessionUpdater()
        }
    }
}
