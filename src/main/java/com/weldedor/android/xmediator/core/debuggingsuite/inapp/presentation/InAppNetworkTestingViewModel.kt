/*
 * Backs the in-app network testing screen by collecting the testable networks, reading the saved
 * selected network for each list and exposing the networks as rows with the selected one flagged.
 * Selecting a row saves that network and emits Exit, while stopping clears the saved selection and
 * emits Exit. All work runs as coroutines in one scope, which uses the main dispatcher unless
 * another scope is passed. onCleared cancels that scope, and nothing launched in it runs
 * afterwards.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.ClearSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetTestableNetworks
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.SaveSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class InAppNetworkTestingViewModel(
    private val testableNetworks: GetTestableNetworks,
    private val selectedNetwork: GetSelectedNetwork,
    private val saveSelectedNetwork: SaveSelectedNetwork,
    private val clearSelectedNetwork: ClearSelectedNetwork,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().mainLazy.value)
) : InAppNetworkTestingContract {

    /**
     * toUI reads this when it maps each list, so it is written before networksState to flag rows
     * against the latest saved name.
     */
    private var selectedNetworkName: String? = null
    private val networksState = MutableStateFlow(emptyList<NetworkStatus.Successful>())
    override val networks: Flow<List<NetworkUI>> = networksState.map { it.toUI() }

    /**
     * This flow has no replay or buffer, so an Exit emitted while nothing collects navigation is
     * lost.
     */
    private val navigationEvents = MutableSharedFlow<Navigation>()
    override val navigation: Flow<Navigation> get() = navigationEvents
    /**
     * Drops every exception passed to it, so failures are neither logged nor rethrown.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    init {
        scope.launch(exceptionHandler) {
            testableNetworks.execute().collect { networks ->
                selectedNetworkName = selectedNetwork.execute()
                networksState.value = networks
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
    }

    /**
     * Rows are matched by name, not id, so every network with the selected name is flagged.
     */
    private fun List<NetworkStatus.Successful>.toUI() = map {
        NetworkUI(
            id = it.id,
            name = it.name,
            isSelected = it.name == selectedNetworkName
        )
    }

    override fun onNetworkSelected(index: Int) {
        scope.launch(exceptionHandler) {
            // The index is a position in the last list held by networksState. An out-of-range
            // index throws here, so nothing is saved and no Exit is emitted.
            val network = networksState.value[index]
            saveSelectedNetwork.execute(network)
            navigationEvents.emit(Navigation.Exit)
            XMediatorLogger.info(Category.debuggingSuite) {
                "Testing network ${network.name}"
            }
        }
    }

    override fun stopTest() {
        scope.launch(exceptionHandler) {
            clearSelectedNetwork.execute()
            navigationEvents.emit(Navigation.Exit)
            XMediatorLogger.info(Category.debuggingSuite) {
                "Health Check testing finished"
            }
        }
    }
}
