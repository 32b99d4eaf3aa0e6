/*
 * Supplies the fixed message text that deleteFile reports when deletion throws.
 */
package com.braviria.internal

internal object DeleteFileErrorMessage : Function0<String> {
    override fun invoke() = "Couldn't delete file"
}
