/*
 * Feeds two state flows for the main menu from coroutines started at construction: one follows the
 * selected network flow, and the other checks once whether any testing tool exists. Clicking
 * finish clears the selected network and logs it. All work runs in one scope, which defaults to
 * the main dispatcher, and onCleared cancels that scope.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.presentation

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.ClearSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.action.GetAvailableTools
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class MainMenuViewModel(
    private val getSelectedNetworkAction: GetSelectedNetwork,
    private val availableToolsAction: GetAvailableTools,
    private val clearSelectedNetworkAction: ClearSelectedNetwork,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().mainLazy.value)
) : MainMenuContract {

    /**
     * Stays null until the selected network flow first emits, and becomes null again whenever that
     * flow emits null.
     */
    private val selectedNetworkState = MutableStateFlow<String?>(null)
    override val selectedNetwork: Flow<String?> = selectedNetworkState

    private val showTestingToolsState = MutableStateFlow(false)
    override val showTestingTools: Flow<Boolean> = showTestingToolsState

    init {
        scope.launch {
            getSelectedNetworkAction.executeAsFlow().collect { selectedNetwork ->
                selectedNetworkState.value = selectedNetwork
            }
        }

        // Runs once, so tools that become available later do not change visibility.
        scope.launch {
            // For example, a list with one tool gives true and an empty list gives false.
            showTestingToolsState.value = availableToolsAction.execute().isNotEmpty()
        }
    }

    override fun onFinishTestClicked() {
        scope.launch {
            // Logging happens only after execute returns; if it throws or the scope is cancelled
            // first, nothing is logged.
            clearSelectedNetworkAction.execute()
            XMediatorLogger.info(Category.debuggingSuite) { "Selected network cleared" }
        }
    }

    override fun onCleared() {
        scope.cancel()
    }
}
