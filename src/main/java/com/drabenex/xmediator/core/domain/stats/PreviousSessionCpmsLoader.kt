/*
 * Asks the repository's local store for getPreviousSessionCpms of one network, running the query
 * on the store's coroutine context. It returns null when no store is set or the query throws.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

internal class PreviousSessionCpmsLoader(
    private val repository: StatsRepositoryDefault2,
    private val network: String
) {

    // Any failure is logged and reported as no result
    suspend fun load(): List<Map<String, Map<String, Any?>>>? =
        try {
            val localStore = repository.localStore ?: return null
            withContext(localStore.coroutineContext) {
                // Each list element maps a key to a nested map, unlike the flat maps the other
                // loaders return.
                localStore.getPreviousSessionCpms(network)
            }
        } catch (e: Throwable) {
            XMediatorLogger.warning { "Unexpected error: ${e.message}" }
            XMediatorLogger.debug { e.stackTraceToString() }
            null
        }
}
