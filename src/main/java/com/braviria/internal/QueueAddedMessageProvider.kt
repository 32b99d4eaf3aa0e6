package com.braviria.internal

/**
 * Built lazily; the envelope text comes from ServerMessage's toString.
 */
internal class QueueAddedMessageProvider(private val message: ServerMessage) : () -> String {
    override fun invoke(): String = "Message was added to queue: $message"
}
