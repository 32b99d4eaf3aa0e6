package com.braviria.internal

import java.io.File

/**
 * A leftover temporary file of the message store couldn't take its final name.
 */
internal class TempFileRenameErrorMessage(private val from: File, private val to: File) : () -> String {
    override fun invoke() = "Renaming temp file ${from.name} to ${to.name} failed."
}
