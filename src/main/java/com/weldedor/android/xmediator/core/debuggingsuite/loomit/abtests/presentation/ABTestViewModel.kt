/*
 * Exposes the A/B test list and the SDK initialization status as state flows for the debugging UI.
 * The init block collects the status stream, mirrors each value into its flow and fetches the
 * tests whenever a status equals Succeeded. Forcing or resetting a group calls its action first
 * and then fetches the tests again, so the list flow always reflects the result of the last
 * change.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.ForceABTestGroup
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.GetABTests
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.ResetABTestGroup
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetInitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class ABTestViewModel(
    private val initializationStatusAction: GetInitializationStatus,
    private val abTestsAction: GetABTests,
    private val forceGroupAction: ForceABTestGroup,
    private val resetGroupAction: ResetABTestGroup,
    scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().mainLazy.value),
) : ABTestContract {
    /**
     * Stays an empty list until the first Succeeded status or a force/reset triggers a fetch.
     */
    private val abTestsState = MutableStateFlow(listOf<ABTestUI>())
    override val abTests = abTestsState

    /**
     * Starts as SdkNotInitialized so collectors see a value before the status stream emits.
     */
    private val initializationStatusState: MutableStateFlow<InitializationStatus> =
        MutableStateFlow(InitializationStatus.SdkNotInitialized)
    override val initializationStatus: Flow<InitializationStatus> =
        initializationStatusState

    init {
        // Loads the A/B tests once the SDK reports a successful initialization
        scope.launch {
            initializationStatusAction.execute().collect { status ->
                initializationStatusState.value = status
                // Every Succeeded emission fetches again, so repeated successes replace the list
                // rather than appending to it.
                if (status == InitializationStatus.Succeeded) {
                    getABs()
                }
            }
        }
    }

    override suspend fun forceGroup(id: Int, group: String) {
        forceGroupAction.execute(id, group)
        // Refetching after the action lets collectors see the new forced group; without it the
        // list would show the old assignment.
        getABs()
    }

    override suspend fun resetABTest(id: Int) {
        resetGroupAction.execute(id)
        // Same refetch as forceGroup, so the cleared forced group disappears from the list.
        getABs()
    }

    override fun onCleared() {}

    private suspend fun getABs() {
        abTestsState.value = abTestsAction.execute()
    }
}
