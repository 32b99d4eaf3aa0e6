package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.service

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckState

import kotlinx.coroutines.flow.Flow

interface HealthCheckService {

    /** Current health check state; always [HealthCheckState.Ready] unless the gate is enabled. */
    fun observeState(): Flow<HealthCheckState>

    /** Whether health check is enabled (remote debugging suite toggle when loaded). */
    fun isHealthCheckEnabled(): Flow<Boolean>

    /** Whether the auto-badge option should be shown. */
    fun isAutoBadgeOptionVisible(): Flow<Boolean>

    /** Whether the user has enabled the auto badge. */
    fun isAutoBadgeEnabledByUser(): Flow<Boolean>

    /**
     * Changes what isAutoBadgeEnabledByUser reports. It has no effect on isAutoBadgeOptionVisible,
     * which depends only on the gate and the badge toggle.
     */
    suspend fun setAutoBadgeEnabledByUser(enabled: Boolean)
}
