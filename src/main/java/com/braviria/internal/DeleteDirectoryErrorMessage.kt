/*
 * Supplies the fixed message text used when a directory deletion fails.
 */
package com.braviria.internal

internal object DeleteDirectoryErrorMessage : Function0<String> {
    override fun invoke() = "Couldn't delete directory"
}
