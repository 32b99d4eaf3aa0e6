/*
 * Supplies fixed error text for a failed job thread signal.
 */
package com.braviria.internal

internal class SignalFailedMessage : Function0<String> {
    override fun invoke(): String {
        return "JobThread signal failed"
    }
}
