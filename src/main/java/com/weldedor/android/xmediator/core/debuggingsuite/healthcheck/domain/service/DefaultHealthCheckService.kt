/*
 * Exposes health-check status and auto-badge settings as flows built from a gate resolver's state,
 * an issues repository and a settings repository. observeState merges the gate state with the
 * issue list and init-failure flag, reporting real results only while the gate is Enabled. The two
 * visibility queries map the gate state alone. Each derived flow drops consecutive duplicates,
 * while the user's badge preference is read and written straight through the settings repository.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.service

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckGateResolver
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckGateState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckRepository
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckSettingsRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * badgeToggleProvider is a function rather than a value, so it is called again each time the
 * visibility flow maps a gate state.
 */
class DefaultHealthCheckService(
    private val repository: HealthCheckRepository,
    private val gateResolver: HealthCheckGateResolver,
    private val settingsRepository: HealthCheckSettingsRepository,
    private val badgeToggleProvider: () -> Boolean = { XMediatorToggles.isHealthCheckBadgeToggleEnabled }
) : HealthCheckService {

    // combine emits nothing until all three sources have emitted once, then re-emits whenever any
    // one of them changes.
    override fun observeState(): Flow<HealthCheckState> =
        combine(gateResolver.gateState, repository.issuesFlow, repository.initFailed) { gateState, issues, initFailed ->
            if (gateState is HealthCheckGateState.Enabled) {
                HealthCheckState.of(issues, initFailed)
            } else {
                // Pending and Disabled both hide issues, so a gate that has not resolved yet
                // reports Ready.
                HealthCheckState.Ready()
            }
        }.distinctUntilChanged()

    override fun isHealthCheckEnabled(): Flow<Boolean> =
        gateResolver.gateState.map { gateState ->
            when (gateState) {
                is HealthCheckGateState.Enabled -> gateState.debuggingSuiteEnabled
                // Pending counts as off: a gate going Pending then Enabled with the suite on emits
                // false then true.
                HealthCheckGateState.Pending,
                HealthCheckGateState.Disabled -> false
            }
        }.distinctUntilChanged()

    override fun isAutoBadgeOptionVisible(): Flow<Boolean> =
        gateResolver.gateState.map { gateState ->
            when (gateState) {
                is HealthCheckGateState.Enabled -> {
                    // The toggle is called last, and only when both gate flags are true; a change
                    // to the toggle alone emits nothing until the gate emits again.
                    gateState.debuggingSuiteEnabled &&
                        gateState.autoBadgeEnabled &&
                        badgeToggleProvider()
                }
                HealthCheckGateState.Pending,
                HealthCheckGateState.Disabled -> false
            }
        }.distinctUntilChanged()

    // No gate check, so the stored preference is readable even while the option is hidden.
    override fun isAutoBadgeEnabledByUser(): Flow<Boolean> =
        settingsRepository.autoBadgeEnabledByUser

    override suspend fun setAutoBadgeEnabledByUser(enabled: Boolean) {
        settingsRepository.setAutoBadgeEnabledByUser(enabled)
    }
}
