package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate

/**
 * Whether the health check runs: Pending until the SDK's initialization ended and its toggles are
 * known.
 */
sealed class HealthCheckGateState {
    data object Pending : HealthCheckGateState()

    data object Disabled : HealthCheckGateState()

    data class Enabled(
        val analysisEnabled: Boolean,
        val debuggingSuiteEnabled: Boolean,
        val autoBadgeEnabled: Boolean,
    ) : HealthCheckGateState()
}
