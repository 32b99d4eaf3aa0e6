/*
 * Checks whether any of the given directories holds an su file, and stops at the first hit.
 */
package com.braviria.internal

import java.io.File

internal val SuBinaryChecker = object : Function1<Array<String>, Boolean> {
    override fun invoke(paths: Array<String>) =
        paths.any {
            // Adds a trailing slash when it is missing, so "/sbin" and "/sbin/" both give
            // "/sbin/su".
            val suBinaryPath =
                "${if (it.endsWith("/")) it else "$it/"}su"
            File(suBinaryPath).exists()
        }
}
