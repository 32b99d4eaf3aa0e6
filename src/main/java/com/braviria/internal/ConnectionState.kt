package com.braviria.internal

/**
 * States of the billing client's connection, in the order of their numbers.
 */
internal enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    CLOSED;

    companion object {
        val byValue = entries.associateBy { it.ordinal }
    }
}
