/*
 * Resolves the stored selected network name against the current network statuses, and returns it
 * only when a Successful status has the same name. The one-shot path reads the stored name once.
 * The flow path follows the initialization status: it emits null for every state except Succeeded,
 * and on Succeeded it follows changes to the stored name.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetSelectedNetwork(
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val selectedNetworkRepository: SelectedNetworkRepository,
    private val networkStatusService: NetworkStatusService,
) {
    /**
     * Returns null when no name is stored or when no Successful status matches it; for example, a
     * stored name whose network now reports a failure yields null.
     */
    suspend fun execute(): String? {
        val name = selectedNetworkRepository.readNetworkName() ?: return null
        return networkStatusService
            .getNetworksStatus()
            .filterIsInstance<NetworkStatus.Successful>()
            .find { it.name == name }
            ?.name
    }

    suspend fun executeAsFlow(): Flow<String?> = flow {
        debuggingSuiteRepository.getInitializationStatus()
            .collect { initStatus ->
                when (initStatus) {
                    // No network can be selected until initialization succeeded
                    InitializationStatus.Failed,
                    InitializationStatus.Initializing,
                    InitializationStatus.SdkNotInitialized, InitializationStatus.SdkFailed, InitializationStatus.SdkSucceeded -> emit(null)
                    // This inner collect runs inside the outer one, so later initialization
                    // statuses are handled only after the name flow completes, and each name
                    // change queries getNetworksStatus again.
                    InitializationStatus.Succeeded ->
                        selectedNetworkRepository.readNetworkNameAsFlow().collect { selectedNetworkName ->
                            emit(
                                networkStatusService
                                    .getNetworksStatus()
                                    .filterIsInstance<NetworkStatus.Successful>()
                                    .find { networkStatus -> networkStatus.name == selectedNetworkName }
                                    ?.name
                            )
                        }
                }
            }
    }
}
