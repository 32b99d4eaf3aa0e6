/*
 * Applies a ReadyState to the owner's tracking: Ready resumes tracking and NotReady pauses it, and
 * each call to collect applies the state again.
 */
package com.weldedor.android.xmediator.core.internal

internal class ReadyStateCollector(private val state: ReadyState, private val owner: ImpressionTracker) {
    fun collect() {
        when (state) {
            ReadyState.Ready -> owner.resumeTracking()
            ReadyState.NotReady -> owner.pauseTracking()
        }
    }
}
