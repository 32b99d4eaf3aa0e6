package com.braviria.internal

/**
 * Log message for a failure to get the MRGS user ID.
 */
object MrgsUserIdMessage : () -> String {

    /**
     * Returns the same fixed text on every call.
     */
    override fun invoke(): String {
        return "Couldn't get MRGS user id"
    }
}
