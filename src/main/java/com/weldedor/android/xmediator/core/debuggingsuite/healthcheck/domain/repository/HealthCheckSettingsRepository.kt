package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository

import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the user lets the health check show its badge over the app.
 */
interface HealthCheckSettingsRepository {
    val autoBadgeEnabledByUser: StateFlow<Boolean>

    suspend fun setAutoBadgeEnabledByUser(enabled: Boolean)
}
