package com.drabenex.xmediator.core.domain.tracking

/**
 * Both operations suspend and must be called from a coroutine.
 */
interface BatchFlusher {
    suspend fun provide(): String
    suspend fun reset()
}
