package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.withContext

/**
 * The status of the adapter of each partner that the SDK's init answer named.
 */
class NetworkStatusService(
    private val repository: X3MNetworkRepository,
    private val mapperService: NetworkStatusMapperService,
    private val dispatchers: CoroutineDispatchers,
) {
    suspend fun getNetworksStatus(): List<NetworkStatus> = withContext(dispatchers.defaultLazy.value) {
        mapperService.toNetworksStatus(repository.getPartners())
    }
}
