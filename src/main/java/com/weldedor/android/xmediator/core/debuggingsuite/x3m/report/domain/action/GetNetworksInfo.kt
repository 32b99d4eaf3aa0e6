/*
 * Maps each initialization status from the debugging suite repository into the network info shown
 * in the integration report. The not-initialized and SDK-failure states map straight to their own
 * results. Every other state queries the current network statuses and splits them into successful
 * networks and networks missing an adapter, each list sorted by name.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkInfo
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetNetworksInfo(
    private val repository: DebuggingSuiteRepository,
    private val networkStatus: NetworkStatusService,
) {
    fun execute(): Flow<NetworkInfo> {
        return repository.getInitializationStatus().map { status ->
            when (status) {
                InitializationStatus.SdkNotInitialized -> NetworkInfo.SdkNotInitialized
                InitializationStatus.SdkFailed -> NetworkInfo.Failed
                // These four states share one branch, so a network list is built even while
                // initialization is still running or after it has failed.
                InitializationStatus.SdkSucceeded,
                InitializationStatus.Succeeded,
                InitializationStatus.Failed,
                InitializationStatus.Initializing,
                ->
                    with(networkStatus.getNetworksStatus()) {
                        NetworkInfo.Success(
                            successfulNetworks = filterIsInstance<NetworkStatus.Successful>().sortedBy { it.name },
                            networksWithoutAdapter = filterIsInstance<NetworkStatus.MissingAdapter>().sortedBy { it.name },
                        )
                    }
            }
        }
    }
}
