/*
 * A no-argument function object that returns a fixed message for a failed directory copy.
 */
package com.braviria.internal

internal object CopyDirErrorMessage : () -> String {
    override fun invoke() = "Couldn't copy directory"
}
