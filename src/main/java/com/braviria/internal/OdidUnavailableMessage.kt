/*
 * Builds the ODID-unavailable log message from its cause, only when invoked.
 */
package com.braviria.internal

class OdidUnavailableMessage(private val cause: Throwable) : () -> String {
    override fun invoke(): String {
        return "ODID is not available, cause: $cause"
    }
}
