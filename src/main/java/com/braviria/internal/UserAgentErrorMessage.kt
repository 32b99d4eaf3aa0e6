/*
 * Lazily supplies the log message for a failed user agent lookup, shared through one companion
 * instance.
 */
package com.braviria.internal

internal class UserAgentErrorMessage : () -> String {

    companion object {
        val instance = UserAgentErrorMessage()
    }

    override fun invoke(): String = "Couldn't get user agent"
}
