/*
 * Starts the repository's local store on that store's own coroutine context. It does nothing when
 * no local store is set, and it never lets a failure reach the caller.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

internal class LocalStoreInitializer(
    private val repository: StatsRepositoryDefault2
) {

    // Any failure is logged and otherwise ignored
    @Suppress("TooGenericExceptionCaught")
    suspend fun initLocalStore() {
        try {
            // With no local store there is nothing to start, so the call ends quietly.
            val localStore = repository.localStore ?: return
            withContext(localStore.coroutineContext) {
                localStore.start()
            }
        } catch (e: Throwable) {
            XMediatorLogger.warning { "Unexpected error: ${e.message}" }
            XMediatorLogger.debug { e.stackTraceToString() }
        }
    }
}
