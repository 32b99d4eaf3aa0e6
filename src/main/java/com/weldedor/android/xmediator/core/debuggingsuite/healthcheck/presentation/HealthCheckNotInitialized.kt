/*
 * Stands in for the contract before health check is set up, so that collectors always get a value.
 * Each flow is a MutableStateFlow that holds one fixed value: an empty UI state, a zero summary,
 * share info from a default Ready state, health check disabled, and the badge option hidden. Every
 * callback does nothing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.HealthCheckShareInfo
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.HealthCheckSummaryUi
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.HealthCheckUiState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.IssueSection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Contract used when Health Check is not initialized. Provides safe defaults so the UI can
 * render without crashing.
 */
internal class HealthCheckNotInitialized : HealthCheckContract {
    /**
     * StateFlow replays its current value, so a collector gets this default right away without
     * waiting for an emission.
     */
    override val uiState: Flow<HealthCheckUiState> = MutableStateFlow(HealthCheckUiState.empty())

    override val shareInfo: Flow<HealthCheckShareInfo> =
        MutableStateFlow(HealthCheckShareInfo.from(HealthCheckState.Ready()))

    override val healthCheckSummary: Flow<HealthCheckSummaryUi> = MutableStateFlow(
        HealthCheckSummaryUi.Success(0, 0, 0),
    )

    override val isHealthCheckEnabled: Flow<Boolean> = MutableStateFlow(false)

    override val isAutoBadgeOptionVisible: Flow<Boolean> = MutableStateFlow(false)

    override val isAutoBadgeEnabledByUser: Flow<Boolean> = MutableStateFlow(true)

    override fun onShareClicked() {}

    override fun onCleared() {}

    override fun onClicked(type: IssueSection.Type) {}

    override fun onAutoBadgeToggled(enabled: Boolean) {}
}
