/*
 * Supplies the fixed message text for start being called more than once.
 */
package com.braviria.internal

internal object StartAlreadyCalledMessage : () -> String {

    override fun invoke(): String = "Calling start multiple times."
}
