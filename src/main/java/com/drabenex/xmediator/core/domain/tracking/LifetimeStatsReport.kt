package com.drabenex.xmediator.core.domain.tracking

import kotlin.time.Duration

/**
 * Value holder for lifetime activity. Both durations and the session count take part in equality
 * and hashing.
 */
data class LifetimeStatsReport(
    val timeSinceFirstActivity: Duration,
    val timeSinceLastActivity: Duration,
    val sessionCount: Int,
)
