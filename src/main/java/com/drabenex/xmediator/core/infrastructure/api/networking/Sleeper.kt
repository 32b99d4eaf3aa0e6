package com.drabenex.xmediator.core.infrastructure.api.networking

/**
 * Blocks the calling thread for the given time.
 */
internal fun interface Sleeper {
    operator fun invoke(millis: Long)
}
