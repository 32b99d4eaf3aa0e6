/*
 * Fixed log text for a failed read of a stored message.
 */
package com.braviria.internal

internal object StorageReadErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't read message from storage"
}
