package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity

/**
 * The health check screen: the issues in three sections by severity, or that initialization
 * failed.
 */
internal data class HealthCheckUiState(
    val blocking: IssueSection,
    val recommended: IssueSection,
    val informative: IssueSection,
    val initFailed: Boolean = false,
) {
    val sections: List<IssueSection> get() = listOf(blocking, recommended, informative)

    companion object {
        fun empty() = HealthCheckUiState(
            IssueSection(IssueSection.Type.BLOCKING, emptyList(), true),
            IssueSection(IssueSection.Type.RECOMMENDED, emptyList(), true),
            IssueSection(IssueSection.Type.INFORMATIVE, emptyList(), true),
        )

        fun initFailed() = empty().copy(initFailed = true)
    }
}

internal data class IssueSection(
    val type: Type,
    val issues: List<SdkIssue>,
    val expanded: Boolean,
) {
    enum class Type { BLOCKING, RECOMMENDED, INFORMATIVE }
}

internal data class SdkIssue(
    val title: String,
    val description: String,
    val evidence: List<EvidenceItem>,
    val suggestions: List<String>,
    val severity: HealthCheckIssueSeverity,
)
