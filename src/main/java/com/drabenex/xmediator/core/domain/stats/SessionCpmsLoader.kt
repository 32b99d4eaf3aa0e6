/*
 * Asks the repository's local store for getSessionCpms of one network on the store's coroutine
 * context. A missing store or any thrown error gives null.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

internal class SessionCpmsLoader(
    private val repository: StatsRepositoryDefault2,
    private val network: String
) {

    // Any failure is logged and reported as no result
    @Suppress("TooGenericExceptionCaught")
    suspend fun load(): List<Map<String, Any?>>? =
        try {
            // Reading the var once keeps the later call on the same store, even if another thread
            // reassigns localStore.
            val localStore = repository.localStore ?: return null
            withContext(localStore.coroutineContext) {
                localStore.getSessionCpms(network)
            }
        } catch (e: Throwable) {
            XMediatorLogger.warning { "Unexpected error: ${e.message}" }
            XMediatorLogger.debug { e.stackTraceToString() }
            null
        }
}
