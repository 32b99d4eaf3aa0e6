/*
 * Supplies fixed error text for a failed job thread termination.
 */
package com.braviria.internal

internal class TerminateFailedMessage : Function0<String> {
    override fun invoke(): String {
        return "JobThread terminate failed"
    }
}
