/*
 * Supplies the fixed log text for a failed measurement SDK activation.
 */
package com.braviria.internal

object OmidActivationErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't activate Omid SDK."
}
