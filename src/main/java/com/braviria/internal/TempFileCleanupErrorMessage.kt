package com.braviria.internal

/**
 * The message store couldn't be prepared at all.
 */
internal object TempFileCleanupErrorMessage : () -> String {
    override fun invoke() = "Couldn't prepare storage"
}
