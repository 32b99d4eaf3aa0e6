/*
 * Lazily builds the log text "Observer failed: " followed by the throwable's string form.
 */
package com.braviria.internal

internal class ObserverFailureMessage(
    val throwable: Throwable,
) : Function0<Any?> {
    override fun invoke(): Any? {
        val builder = StringBuilder("Observer failed: ")
        return builder.append(throwable).toString()
    }
}
