/*
 * Implements the report contract with no data: initializationStatus emits SdkNotInitialized once
 * and completes, the other flows complete without emitting, name lookups return null, and clear
 * and share calls do nothing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

internal class LoomitIntegrationReportNotInitialized: LoomitIntegrationReportContract {
    override val mediationInfo: Flow<List<MediationInfoUI>> = emptyFlow()
    override val shareInfo: Flow<Unit> = emptyFlow()
    override val initializationStatus: Flow<InitializationStatus> = flowOf(InitializationStatus.SdkNotInitialized)

    override fun getMediationInfo(name: String): MediationInfoUI? = null
    override fun onCleared() = Unit
    override fun onShareClicked() = Unit
}
