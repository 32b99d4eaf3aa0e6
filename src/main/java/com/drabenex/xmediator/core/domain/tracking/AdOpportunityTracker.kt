/*
 * Mutable counters and check timings for one ad opportunity, with the start time fixed at
 * construction; ImpressionTracker copies them into AdOpportunityReport snapshots.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.core.TimeProvider
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class AdOpportunityTracker(
    internal val timeProvider: TimeProvider = DependencyContainer.createTimeProvider()
) {
    /**
     * Read once at construction and converted from milliseconds to a Duration.
     */
    val startTimeMillis = timeProvider.now().toDuration(DurationUnit.MILLISECONDS)

    var readyChecks = 0
    var notReadyChecks = 0
    var failToShows = 0
    var timeUntilFirstCheck: Duration? = null
    var timeUntilLastCheck: Duration? = null
}
