/*
 * Takes one INIT sample, then a PERIODIC sample after each sampleIntervalMs delay while the scope
 * stays active.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class PeriodicRefreshLoop(
    private val owner: MemorySampler,
    private val tag: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.captureSample(RefreshPhase.INIT, tag, null)
        // isActive is checked only after each sample, so cancellation during the delay ends the
        // loop through CancellationException instead.
        while (scope.isActive) {
            delay(owner.sampleIntervalMs.toDuration(DurationUnit.MILLISECONDS))
            owner.captureSample(RefreshPhase.PERIODIC, tag, null)
        }
    }
}
