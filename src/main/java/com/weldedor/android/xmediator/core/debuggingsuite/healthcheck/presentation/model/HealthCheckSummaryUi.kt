package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model

/**
 * The issue counts by severity that the main menu shows.
 */
internal sealed class HealthCheckSummaryUi {
    data class Success(val blocking: Int, val recommended: Int, val informative: Int) : HealthCheckSummaryUi() {
        val highPriorityCount: Int get() = blocking
        val midPriorityCount: Int get() = recommended
        val lowPriorityCount: Int get() = informative
    }

    data object InitFailed : HealthCheckSummaryUi()
}
