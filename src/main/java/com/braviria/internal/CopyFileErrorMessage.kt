/*
 * Supplies the fixed message text used when a file copy fails.
 */
package com.braviria.internal

internal object CopyFileErrorMessage : Function0<String> {
    override fun invoke() = "Couldn't copy file"
}
