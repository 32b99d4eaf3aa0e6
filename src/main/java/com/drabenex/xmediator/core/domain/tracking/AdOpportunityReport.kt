/*
 * Immutable snapshot of ad-readiness check counts, failed shows and check timings.
 */
package com.drabenex.xmediator.core.domain.tracking

import kotlin.time.Duration

data class AdOpportunityReport(
    val readyChecks: Int,
    val notReadyChecks: Int,
    val failToShows: Int,
    val timeUntilFirstCheck: Duration?,
    val timeUntilLastCheck: Duration?,
)
