package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Opens the health check's gate once the SDK's initialization ended, from the toggles of its init
 * answer; with the Debugging Suite turned off the recorded events are dropped.
 */
class HealthCheckGateResolver(private val repository: HealthCheckRepository) {
    private val mutableGateState = MutableStateFlow<HealthCheckGateState>(HealthCheckGateState.Pending)
    val gateState: StateFlow<HealthCheckGateState> = mutableGateState

    fun resolve() {
        mutableGateState.value = if (XMediatorToggles.isDebuggerSuiteEnabled) {
            HealthCheckGateState.Enabled(analysisEnabled = true, debuggingSuiteEnabled = true, autoBadgeEnabled = true)
        } else {
            repository.clear()
            HealthCheckGateState.Disabled
        }
    }
}
