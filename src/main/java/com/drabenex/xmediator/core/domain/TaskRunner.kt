package com.drabenex.xmediator.core.domain

/**
 * Runs block under the given key, one block at a time.
 */
internal interface TaskRunner {
    suspend fun execute(key: String, block: suspend () -> Unit)
}
