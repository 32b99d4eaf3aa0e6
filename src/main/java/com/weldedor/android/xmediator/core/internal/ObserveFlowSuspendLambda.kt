/*
 * Collects the ANR tracker's report flow with a PollingToggleCollector and suspends until
 * collection ends.
 */
package com.weldedor.android.xmediator.core.internal

class ObserveFlowSuspendLambda(
    private val anrTracker: AnrTracker
) {
    suspend operator fun invoke() {
        anrTracker.reportBuilder.flow.collect(PollingToggleCollector(anrTracker))
    }
}
