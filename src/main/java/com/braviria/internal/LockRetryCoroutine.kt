package com.braviria.internal

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.withContext

internal class LockRetryCoroutine(private val owner: MessageSendingQueue) {

    suspend operator fun invoke() {
        // Temp-file cleanup runs once, on the IO dispatcher, before the send loop starts.
        withContext(AppExecutors.ioDispatcher.value) { TempFileCleanup(owner.storage).run() }
        // Send queued messages, then wait up to 10 seconds for the next signal; resend once on interrupt
        while (true) {
            owner.lock.lock()
            try {
                try {
                    owner.sendQueuedMessages()
                    // await releases the lock while waiting; a signal or the 10-second timeout
                    // triggers the next send.
                    owner.condition.await(10, TimeUnit.SECONDS)
                } catch (exception: InterruptedException) {
                    owner.sendQueuedMessages()
                }
            } finally {
                owner.lock.unlock()
            }
        }
    }
}
