package com.braviria.internal

/**
 * Log message for a failure to get the MRGS sezam user ID.
 */
object SezamUserIdMessage : () -> String {

    /**
     * Returns the same fixed text on every call.
     */
    override fun invoke(): String {
        return "Couldn't get MRGS sezam user id"
    }
}
