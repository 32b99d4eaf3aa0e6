package com.braviria.internal

/**
 * Built lazily; the envelope text comes from Envelope's toString.
 */
internal class QueueAddedMessageProvider(private val message: Envelope) : () -> String {
    override fun invoke(): String = "Message was added to queue: $message"
}
