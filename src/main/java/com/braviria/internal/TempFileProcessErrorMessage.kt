package com.braviria.internal

import java.io.File

/**
 * One file of the message store couldn't be prepared; the others still are.
 */
internal class TempFileProcessErrorMessage(private val file: File) : () -> String {
    override fun invoke() = "Couldn't prepare storage file $file"
}
