/*
 * Wraps the lifetime statistics returned by the tracking service.
 */
package com.drabenex.xmediator.core.domain.tracking

data class GlobalStatsReport(
    val lifetimeStatsReport: LifetimeStatsReport
)
