/*
 * Asks the repository's local store for getLastFourCpms of one network, running the query on the
 * store's own coroutine context. It returns null when no local store is set or when the query
 * throws.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

internal class LastFourCpmsLoader(
    private val repository: StatsRepositoryDefault2,
    private val network: String
) {

    // Any failure is logged and reported as no result
    suspend fun load(): List<Map<String, Any?>>? =
        try {
            // The mutable localStore is read once into a local, so the null check and the call
            // below use the same instance.
            val localStore = repository.localStore ?: return null
            withContext(localStore.coroutineContext) {
                localStore.getLastFourCpms(network)
            }
        } catch (e: Throwable) {
            XMediatorLogger.warning { "Unexpected error: ${e.message}" }
            XMediatorLogger.debug { e.stackTraceToString() }
            null
        }
}
