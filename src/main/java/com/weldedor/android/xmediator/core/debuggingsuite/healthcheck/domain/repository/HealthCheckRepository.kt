package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import kotlinx.coroutines.flow.StateFlow

/**
 * The recorded events and the issues found in them, by check id.
 */
interface HealthCheckRepository {
    val events: List<HealthCheckEvent>
    val issues: Map<String, HealthCheckIssueState>
    val issuesFlow: StateFlow<Map<String, HealthCheckIssueState>>
    val initFailed: StateFlow<Boolean>

    fun appendEvent(event: HealthCheckEvent)

    fun clear()

    fun updateIssues(list: List<HealthCheckIssueState>): Map<String, HealthCheckIssueState>
}
