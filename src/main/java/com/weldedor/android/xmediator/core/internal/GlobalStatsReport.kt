/*
 * Holds a single LifetimeStatsReport as the global stats report.
 */
package com.weldedor.android.xmediator.core.internal

internal data class GlobalStatsReport(
    val lifetimeStatsReport: LifetimeStatsReport,
)
