/*
 * Supplies the fixed log text for a session that couldn't be restored from cache.
 */
package com.braviria.internal

internal object SessionRestoreErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't restore session from cache."
}
