/*
 * Defers building a network-error log line until invoked, embedding both the message and the
 * exception.
 */
package com.braviria.internal

internal class NetworkErrorLogMessage(
    private val message: ServerMessage,
    private val error: HttpStatusException
) : () -> String {
    override fun invoke() = "EventTracker, tracked network error - message: $message; error: $error"
}
