/*
 * Holds the JSON form of one issue, built from the domain issue by the secondary constructor, and
 * Gson writes the private fields under their annotated names.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState
import com.google.gson.annotations.SerializedName as JsonFieldName

internal data class HealthCheckIssueStateDTO(
    @JsonFieldName("id")
    private val id: String,
    @JsonFieldName("severity")
    private val severity: String,
    @JsonFieldName("evidence")
    // One record per evidence entry, with each key: value as a readable string.
    private val evidence: List<List<String>>,
) {
    /**
     * Severity becomes the enum name in lowercase, so CRITICAL is written as critical.
     */
    constructor(issue: HealthCheckIssueState) : this(
        id = issue.id,
        severity = issue.severity.name.lowercase(),
        evidence = issue.evidence.map { record ->
            record.info.map { (key, value) -> "$key: $value" }
        },
    )
}
