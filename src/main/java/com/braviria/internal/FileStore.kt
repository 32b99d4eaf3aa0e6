/*
 * Holds a lazily resolved cache directory and a Mutex that callers can share, and writes and
 * deletes files there. writeEncodedFile turns a ServerMessage into UTF-8 JSON text, Base64-encodes
 * it and writes the bytes to the given file. It returns false instead of throwing when a step
 * fails.
 */
package com.braviria.internal

import android.content.Context
import android.util.Base64
import java.io.File
import kotlinx.coroutines.sync.Mutex

internal class FileStore(context: Context) {
    val mutex = Mutex()

    val cacheDir = lazy(CacheDirectoryProvider(context))

    companion object {
        @JvmStatic
        fun writeEncodedFile(
            file: File,
            message: ServerMessage,
        ): Boolean {
            return try {
                val jsonBytes = message.toJson().toString().toByteArray(Charsets.UTF_8)
                // NO_WRAP keeps the encoded output on a single line, with no line breaks inserted.
                val encoded = Base64.encode(jsonBytes, Base64.NO_WRAP)
                // The nested try sends write failures to the CORE reporter and encoding failures
                // to the NETWORK reporter.
                try {
                    file.writeBytes(encoded!!)
                    true
                } catch (e: Exception) {
                    ErrorReporter.CORE.report(e) { "Couldn't write encoded file" }
                    false
                }
            } catch (e: Exception) {
                ErrorReporter.NETWORK.report(e) { "Couldn't encode message" }
                false
            }
        }
    }

    fun deleteFile(id: String) {
        val file = File(cacheDir.value, id)
        try {
            file.delete()
        } catch (e: Exception) {
            ErrorReporter.CORE.report(e, DeleteFileErrorMessage)
        }
    }
}
