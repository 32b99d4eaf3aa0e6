package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.HealthCheckShareInfo
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.HealthCheckSummaryUi
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.HealthCheckUiState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.IssueSection
import kotlinx.coroutines.flow.Flow

/**
 * Contract between the health check screens and their state holder; every piece of state is
 * exposed as a Flow so screens observe it instead of reading it once.
 */
internal interface HealthCheckContract {
    val uiState: Flow<HealthCheckUiState>

    /** Emits the summary of the health check results. */
    val healthCheckSummary: Flow<HealthCheckSummaryUi>

    /** Emits the information used to share the health check results. */
    val shareInfo: Flow<HealthCheckShareInfo>

    /** Tells whether healthcheck is active. */
    val isHealthCheckEnabled: Flow<Boolean>

    /** Emits `true` when the auto badge menu option should be visible. */
    val isAutoBadgeOptionVisible: Flow<Boolean>

    /** The user's current auto badge toggle value. */
    val isAutoBadgeEnabledByUser: Flow<Boolean>

    fun onShareClicked()

    /**
     * Called when the owning screen goes away, so any ongoing work or collection can be released.
     */
    fun onCleared()

    /**
     * Reports a tap on one issue section, identified only by its type.
     */
    fun onClicked(type: IssueSection.Type)

    /**
     * Carries the user's new choice; the current value is read back through
     * isAutoBadgeEnabledByUser.
     */
    fun onAutoBadgeToggled(enabled: Boolean)
}
