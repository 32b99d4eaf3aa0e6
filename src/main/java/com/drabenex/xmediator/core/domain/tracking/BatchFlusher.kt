package com.drabenex.xmediator.core.domain.tracking

/**
 * Both flush operations suspend and must be called from a coroutine.
 */
interface BatchFlusher {
    suspend fun flushPending(): String
    suspend fun flush()
}
