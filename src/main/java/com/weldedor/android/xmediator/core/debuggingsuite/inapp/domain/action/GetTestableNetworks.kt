/*
 * Turns the repository's stream of initialization statuses into a stream of lists of networks that
 * can be tested. Every status other than Succeeded maps to an empty list. On Succeeded, the
 * service's network statuses are filtered to the Successful ones and sorted by name.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetTestableNetworks(
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val networkStatusService: NetworkStatusService,
) {

    suspend fun execute(): Flow<List<NetworkStatus.Successful>> {
        return debuggingSuiteRepository.getInitializationStatus().map {
            when (it) {
                InitializationStatus.Failed,
                InitializationStatus.Initializing,
                InitializationStatus.SdkNotInitialized, InitializationStatus.SdkFailed, InitializationStatus.SdkSucceeded,
                -> emptyList()

                // The service is queried again on each Succeeded emission, so every list reflects
                // statuses at that moment, with non-Successful entries dropped.
                InitializationStatus.Succeeded -> {
                    networkStatusService.getNetworksStatus()
                        .filterIsInstance<NetworkStatus.Successful>()
                        .sortedBy { it.name }
                }
            }
        }
    }
}
