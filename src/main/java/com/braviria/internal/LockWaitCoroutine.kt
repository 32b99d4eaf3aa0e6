/*
 * Runs the queue's endless flush loop. Temp files are cleaned once on the IO dispatcher. Then,
 * holding the queue's lock, it flushes and waits up to ten seconds for a signal before it loops.
 * An interrupt also causes a flush.
 */
package com.braviria.internal

import java.util.concurrent.TimeUnit
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.lockWait(handler: MessageSendingQueue) {
    val fileStore = handler.fileStore
    withContext(AppExecutors.ioDispatcher.value) {
        fileStore.cleanTempFiles()
    }
    while (true) {
        handler.lock.withLock {
            try {
                handler.flush()
                handler.condition.await(10, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
                handler.flush()
            }
        }
    }
}
