/*
 * Supplies a fixed log message saying the Omid SDK is not active.
 */
package com.braviria.internal

internal object OmidInactiveMessage : () -> String {
    override fun invoke() = "Omid SDK is not active."
}
