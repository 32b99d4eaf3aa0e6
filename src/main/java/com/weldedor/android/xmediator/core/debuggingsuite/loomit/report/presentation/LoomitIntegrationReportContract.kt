package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import kotlinx.coroutines.flow.Flow

internal interface LoomitIntegrationReportContract {
    /**
     * Emits the SDK initialization state that the report reacts to.
     */
    val initializationStatus: Flow<InitializationStatus>

    /**
     * Returns the list of mediation information to be displayed.
     */
    val mediationInfo: Flow<List<MediationInfoUI>>

    /**
     * Returns a flow of shareable information.
     */
    val shareInfo: Flow<Unit>

    /**
     * Cancels the work started by the view model.
     */
    fun onCleared()

    /**
     * Called when the share action is clicked.
     */
    fun onShareClicked()

    /**
     * Matches on exact name. Returns null when no entry has that name.
     */
    fun getMediationInfo(name: String): MediationInfoUI?
}
