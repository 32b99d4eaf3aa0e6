package com.braviria.internal

/**
 * Reports each failed request to the event tracker.
 */
internal class ErrorDetectListener(private val eventTracker: EventTracker) : (ServerMessage, HttpStatusException) -> Unit {
    override fun invoke(message: ServerMessage, error: HttpStatusException) {
        eventTracker.trackError(message, error)
    }
}
