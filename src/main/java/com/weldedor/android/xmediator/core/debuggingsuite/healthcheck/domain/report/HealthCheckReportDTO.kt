/*
 * Gives the report's JSON shape, with Gson writing these private fields under the keys gate_state,
 * generated_at and issues.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report

import com.google.gson.annotations.SerializedName as JsonFieldName

internal data class HealthCheckReportDTO(
    @JsonFieldName("gate_state")
    private val gateState: String,
    @JsonFieldName("generated_at")
    private val generatedAt: Long,
    @JsonFieldName("issues")
    private val issues: List<HealthCheckIssueStateDTO>,
)
