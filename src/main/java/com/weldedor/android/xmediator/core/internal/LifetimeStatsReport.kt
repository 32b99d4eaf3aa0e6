/*
 * Lifetime usage snapshot: time since first and last activity, session count, and optional per-key
 * eCPM and view-time maps.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.time.Duration

internal data class LifetimeStatsReport(
    val timeSinceFirstActivity: Duration,
    val timeSinceLastActivity: Duration,
    val sessionCount: Int,
    val firstEcpms: Map<String, Double?>?,
    val lastAdViewedTimes: Map<String, Long>?,
)
