/*
 * Supplies the fixed message text used when writing a file as bytes fails.
 */
package com.braviria.internal

internal object WriteBytesErrorMessage : Function0<String> {
    override fun invoke() = "Couldn't write file as bytes"
}
