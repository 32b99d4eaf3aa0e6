/*
 * Inserts an impression for the placement id, passing the configured delay in milliseconds, into
 * the owner's data source.
 */
package com.weldedor.android.xmediator.core.internal

internal class ScheduledTaskRunner(
    private val owner: AdViewTimeTracker,
    private val placement: InternalLoadResult,
    private val delayMillis: Long
) {
    suspend operator fun invoke() {
        owner.dataSource.insertImpression(placement.id, (delayMillis))
    }
}
