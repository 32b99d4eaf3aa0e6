/*
 * Runs suspend blocks one at a time behind a single-permit semaphore and logs each acquire and
 * release with the number of free permits.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Semaphore

internal class SemaphoreLock : CacheStorage {
    private val semaphore = Semaphore(1)

    // Errors thrown by the block are logged and not rethrown
    suspend fun withSemaphore(label: String, block: suspend () -> Unit) {
        SemaphoreLogger.logDebug(label + "(semaphore)") { "acquire ${block.hashCode()} with ${semaphore.availablePermits} of 1 permits" }
        semaphore.acquire()
        try {
            block()
        } catch (e: Throwable) {
            // Cancellation is rethrown so coroutine cancellation still propagates, and the finally
            // block releases the permit on every path.
            if (e is CancellationException) throw e
            SemaphoreLogger.logError("$label(semaphore)") {
                "error executing ${block.hashCode()}: ${e.message}"
            }
        } finally {
            SemaphoreLogger.logDebug("$label(semaphore)") { "release ${block.hashCode()} with ${semaphore.availablePermits} of 1 permits" }
            semaphore.release()
        }
    }

}
