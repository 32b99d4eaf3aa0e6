/*
 * Lazily builds the log text for a message that could not be queued.
 */
package com.braviria.internal

internal class QueueAddErrorMessage(private val message: ServerMessage) : () -> String {
    override fun invoke(): String = "Couldn't add message to queue: $message"
}
