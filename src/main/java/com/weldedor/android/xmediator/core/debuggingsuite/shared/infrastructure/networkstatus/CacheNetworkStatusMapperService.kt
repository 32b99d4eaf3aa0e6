/*
 * Caches the statuses for the most recent partner list in front of another
 * NetworkStatusMapperService. Each call runs on the default dispatcher. When the partners match
 * the previous call as a multiset, the stored list is returned. Otherwise every provider is asked,
 * the delegate's statuses are appended, and both fields are overwritten together.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusMapperService
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import kotlinx.coroutines.withContext

internal class CacheNetworkStatusMapperService(
    private val delegate: NetworkStatusMapperService,
    private val providers: List<NetworkStatusProvider>,
    private val dispatcher: CoroutineDispatchers
) : NetworkStatusMapperService {
    private var lastRequest = listOf<Partner>()
    private var cachedStatuses = listOf<NetworkStatus>()

    override suspend fun toNetworksStatus(requests: List<Partner>): List<NetworkStatus> =
        withContext(dispatcher.defaultDispatcher) {
            if (areSaved(requests)) {
                return@withContext cachedStatuses
            }
            val dynamicNetworkStatuses = providers.map { it.provideFor(requests) }.flatten()
            val staticNetworkStatuses = delegate.toNetworksStatus(requests)
            // Provider results come first and the delegate's results follow them.
            cachedStatuses = dynamicNetworkStatuses + staticNetworkStatuses
            lastRequest = requests
            cachedStatuses
        }

    // True when the requests equal the cached ones in any order, duplicates included.
    private fun areSaved(requests: List<Partner>): Boolean {
        // Before the first miss both fields are empty. An empty request therefore matches and
        // returns an empty list without calling any provider or the delegate.
        if (lastRequest.size != requests.size) {
            return false
        }
        val remaining = requests.toMutableList()
        return lastRequest.all { remaining.remove(it) }
    }
}
