package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository

enum class HealthCheckIssueSeverity { CRITICAL, WARNING, INFO }

/**
 * How many times a problem was seen, with what it was seen on (app key, ad type, placement ...).
 */
data class HealthCheckIssueEvidence(
    val count: Int,
    val details: Map<String, Any?>,
) {
    val info: Map<String, Any?> get() = details
}

/**
 * An integration problem that a check found in the recorded events.
 */
data class HealthCheckIssueState(
    val checkId: String,
    val severity: HealthCheckIssueSeverity,
    val title: String,
    val description: String,
    val evidence: List<HealthCheckIssueEvidence> = emptyList(),
) {
    val id: String get() = checkId
}
