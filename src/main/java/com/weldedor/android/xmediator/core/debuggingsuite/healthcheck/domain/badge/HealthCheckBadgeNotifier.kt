package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.badge

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckState

/**
 * Shows the badge that opens the Debugging Suite when new issues were found.
 */
interface HealthCheckBadgeNotifier {
    fun notifyIfNeeded(state: HealthCheckState)
}
