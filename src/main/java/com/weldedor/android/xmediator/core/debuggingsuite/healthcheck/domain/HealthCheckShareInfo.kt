package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain

import com.google.gson.annotations.SerializedName
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * The health check's state as the share action sends it.
 */
class HealthCheckShareInfo private constructor(
    @SerializedName("state") val state: String,
    @SerializedName("issues") val issues: List<HealthCheckIssueState>,
) {
    companion object {
        fun from(state: HealthCheckState): HealthCheckShareInfo = HealthCheckShareInfo(
            state = if (state is HealthCheckState.InitFailed) "InitFailed" else "Ready",
            issues = state.issues.values.sortedBy { it.id },
        )
    }
}
