/*
 * Maps the SDK's initialization-status stream to a NetworkInfo result for the debugging report.
 * Each emitted InitializationStatus selects one result. Only the Success case queries
 * NetworkStatusService, and it splits the returned statuses into initialized networks and networks
 * with missing adapters.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.report.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.NetworkInfo
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetNetworksInfo(
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val networkStatusService: NetworkStatusService,
) {
    fun execute(): Flow<NetworkInfo> = debuggingSuiteRepository.getInitializationStatus()
        .map { status ->
            when (status) {
                InitializationStatus.NotInitialized -> NetworkInfo.SdkNotInitialized
                // Initializing is also reported as Failed, so a report built while setup is still
                // running looks the same as one built after a failure.
                InitializationStatus.Initializing, InitializationStatus.Failed -> NetworkInfo.Failed
                InitializationStatus.Success -> {
                    // Network statuses are fetched once per Success emission, so a repeated
                    // Success reads them again.
                    val networksStatus = networkStatusService.getNetworksStatus()
                    // Any status that is neither Successful nor MissingAdapter goes into neither
                    // list. Each list is sorted by name, so statuses named B and A come out as A,
                    // B.
                    NetworkInfo.Success(
                        initializedNetworks = networksStatus
                            .filterIsInstance<NetworkStatus.Successful>()
                            .sortedBy { it.name },
                        missingAdapterNetworks = networksStatus
                            .filterIsInstance<NetworkStatus.MissingAdapter>()
                            .sortedBy { it.name }
                    )
                }
            }
        }
}
