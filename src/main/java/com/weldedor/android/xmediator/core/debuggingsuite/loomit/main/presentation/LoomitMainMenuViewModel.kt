/*
 * Holds the forced test and loading flag in state flows that the screen collects. onResume and
 * resetABTest both reload through refreshForcedAbTest, which runs the forced-groups action with
 * the loading flag raised around it. onResume launches in the class's own scope, while resetABTest
 * runs in the caller's coroutine after the group reset. Once onCleared cancels the scope,
 * coroutines launched by onResume no longer run.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.ResetABTestGroup
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.domain.GetABTestWithForcedGroupsAction
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.ForcedABTestUI
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class LoomitMainMenuViewModel(
    private val forcedGroupsAction: GetABTestWithForcedGroupsAction,
    private val resetGroup: ResetABTestGroup,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().mainLazy.value),
) : LoomitMainMenuContract {

    private val forcedAbTestState = MutableStateFlow<ForcedABTestUI?>(value = null)
    private val forcedAbTestFlow: MutableStateFlow<ForcedABTestUI?> = forcedAbTestState

    private val loadingState = MutableStateFlow(value = false)
    private val loadingFlow: MutableStateFlow<Boolean> = loadingState

    override val forcedAbTest: Flow<ForcedABTestUI?>
        get() = forcedAbTestFlow

    override val isLoading: Flow<Boolean>
        get() = loadingFlow

    override fun onResume() {
        scope.launch { refreshForcedAbTest() }
    }

    override suspend fun resetABTest(abTestId: Int) {
        resetGroup.execute(abTestId)
        // The refresh comes after the reset so that the menu shows the test's state once the group
        // is cleared.
        refreshForcedAbTest()
    }

    private suspend fun refreshForcedAbTest() {
        loadingState.value = true
        try {
            forcedAbTestState.value = forcedGroupsAction.execute()
        } finally {
            loadingState.value = false
        }
    }

    override fun onCleared() = scope.cancel()
}
