/*
 * Keeps the report state in two state flows that init fills from the use cases in separate
 * coroutines on one scope. The status follows every value its flow emits, while the mediation list
 * is fetched once. Name lookups read whatever list is current, and onCleared cancels the scope,
 * which stops the status collector and any pending load or share work.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetInitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetMediationsInfo
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class LoomitIntegrationReportViewModel(
    private val mediationsInfoUseCase: GetMediationsInfo,
    private val initializationStatusUseCase: GetInitializationStatus,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().mainLazy.value),
) : LoomitIntegrationReportContract {

    private val mediationInfoState = MutableStateFlow<List<MediationInfoUI>>(emptyList())
    override val mediationInfo: StateFlow<List<MediationInfoUI>> = mediationInfoState

    /**
     * Starts at SdkNotInitialized, so observers see that state until the status flow emits its
     * first value.
     */
    private val initializationStatusState = MutableStateFlow<InitializationStatus>(InitializationStatus.SdkNotInitialized)
    override val initializationStatus: StateFlow<InitializationStatus> = initializationStatusState

    override val shareInfo: Flow<Unit> = MutableSharedFlow<Unit>().asSharedFlow()

    init {
        scope.launch {
            initializationStatusUseCase.execute().collect {
                initializationStatusState.value = it
            }
        }
        scope.launch {
            mediationInfoState.value = mediationsInfoUseCase.execute()
        }
    }

    override fun getMediationInfo(name: String): MediationInfoUI? {
        // Returns null before the one-time load finishes or when no entry matches; with duplicate
        // names the first one wins.
        return mediationInfoState.value.firstOrNull { it.name == name }
    }

    override fun onCleared() {
        // Later onShareClicked calls launch into a cancelled scope, so their blocks never run.
        scope.cancel()
    }

    override fun onShareClicked() {
        scope.launch {
            // Only reads the current list; nothing is emitted to shareInfo
            val infoToShare = mediationInfoState.value
        }
    }
}
