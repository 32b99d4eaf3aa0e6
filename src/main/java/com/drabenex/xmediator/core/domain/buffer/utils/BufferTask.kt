package com.drabenex.xmediator.core.domain.buffer.utils

import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A delayed action that can be paused (disabled) and retried later with the same delay.
 */
internal class BufferTask(private val context: CoroutineContext) {
    @Volatile
    var enabled = true

    @Volatile
    var job: Job? = null

    /**
     * The action still to run; cleared once it has run or the task is cancelled.
     */
    @Volatile
    var action: (suspend () -> Unit)? = null

    /**
     * The delay of the pending action, in milliseconds.
     */
    val params = AtomicLong(0L)

    fun start(delay: Long, block: suspend () -> Unit) {
        action = block
        retry(delay, block)
    }

    fun schedule(delay: Long, block: suspend () -> Unit) = start(delay, block)

    /**
     * Runs block after delay, unless the task is disabled; a pending run is replaced.
     */
    fun retry(delay: Long, block: suspend () -> Unit) {
        params.set(delay)
        if (!enabled) return
        job?.cancel()
        job = CoroutineScope(context).launch {
            delay(delay)
            action = null
            block()
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
        action = null
    }
}
