package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckState

/**
 * Logs the health check's report when its issues change.
 */
interface HealthCheckReportService {
    fun autoPublishIfNeeded(state: HealthCheckState)
}
