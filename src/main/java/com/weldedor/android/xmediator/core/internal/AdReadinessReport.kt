/*
 * Immutable tally of ready checks, not-ready checks and failed shows, with optional first and last
 * check timings.
 */
package com.weldedor.android.xmediator.core.internal

import timing.TimestampHolder

data class AdReadinessReport(
    val readyChecks: Int,
    val notReadyChecks: Int,
    val failToShows: Int,
    val timeUntilFirstCheck: TimestampHolder?,
    val timeUntilLastCheck: TimestampHolder?
)
