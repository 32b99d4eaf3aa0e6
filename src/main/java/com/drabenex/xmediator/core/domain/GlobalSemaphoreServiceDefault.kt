package com.drabenex.xmediator.core.domain

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Acquires a semaphore that catch any code inside [invoke] block.
 *
 * Semaphores ensures that no matter what, those block will always execute one at time.
 */
internal class GlobalSemaphoreServiceDefault : TaskRunner {

    /**
     * There is a single permit for every block, whatever its semaphoreName, so the name only
     * labels the log lines.
     */
    private val semaphore : Semaphore = Semaphore(1)

    override suspend fun execute(semaphoreName: String, block: suspend () -> Unit) {
        // This is logged before waiting. "0 of 1 permits" means the block will wait for another
        // holder.
        debug("$semaphoreName(semaphore)") { acquireMessage(block, this) }

        semaphore.withPermit {
            // Any Throwable but cancellation thrown by block is logged and not rethrown, so invoke
            // returns normally and withPermit still releases the permit.
            try {
                block()
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                error("$semaphoreName(semaphore)") { errorMessage(block, e) }
            } finally {
                // This runs while the permit is still held, so it normally reports "0 of 1".
                debug("$semaphoreName(semaphore)") { releaseMessage(block, this) }
            }
        }
    }

    private companion object {
        private fun errorMessage(
            block: suspend () -> Unit,
            e: Throwable
        ) = "error executing ${block.hashCode()}: ${e.message}"

        private fun releaseMessage(
            block: suspend () -> Unit,
            service: GlobalSemaphoreServiceDefault
        ) = "release ${block.hashCode()} with ${service.semaphore.availablePermits} of 1 permits"

        private fun acquireMessage(
            block: suspend () -> Unit,
            service: GlobalSemaphoreServiceDefault
        ) = "acquire ${block.hashCode()} with ${service.semaphore.availablePermits} of 1 permits"
    }
}
