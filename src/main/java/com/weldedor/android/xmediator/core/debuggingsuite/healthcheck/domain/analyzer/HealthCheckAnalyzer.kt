package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Finds the integration issues in the recorded events.
 */
interface HealthCheckAnalyzer {
    fun analyze(capturedEvents: List<HealthCheckEvent>): List<HealthCheckIssueState>
}

/**
 * One check of the health check: the issue it finds in the recorded events, if any.
 */
interface CheckEvaluator {
    val id: String

    fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState?
}

enum class BuildEnvironment { DEBUG, RELEASE }

/**
 * Whether the app was built for debugging or for release.
 */
fun interface BuildChecker {
    fun getEnvironment(): BuildEnvironment
}
