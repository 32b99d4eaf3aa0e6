/*
 * Saves one server message as its own file in the store's cache directory and returns the file
 * name, or null on failure. The whole write runs under the store's mutex, so writers that share
 * that mutex cannot choose the same name at the same time. The data is first encoded into a ".tmp"
 * file, which is then renamed to the final name, so a half-written file never carries the final
 * name. Any failure is reported and both candidate files are deleted.
 */
package com.braviria.internal

import kotlinx.coroutines.sync.withLock
import java.io.File

internal class MessageFileWriter(
    private val store: FileStore,
    private val payload: ServerMessage
) {
    suspend fun write(): String? {
        store.mutex.withLock {
            // The name starts as the current time in milliseconds. While a file with that name
            // exists, "1" is appended, so "123" becomes "1231".
            var name = System.currentTimeMillis().toString()
            var newFile: File? = null
            var tmpFile: File? = null

            try {
                // find a name for new file
                newFile = File(store.cacheDir.value, name)
                while (newFile!!.exists()) {
                    name += "1"
                    newFile = File(store.cacheDir.value, name)
                }

                // write with temp and move to final file name
                tmpFile = File(store.cacheDir.value, "$name.tmp")
                // writeEncodedFile reports failure by returning false. That is turned into an
                // exception so the catch block does the cleanup.
                if (!FileStore.writeEncodedFile(tmpFile, payload)) {
                    throw IllegalStateException("write message($name) to $tmpFile failed")
                }

                // renameTo usually returns false instead of throwing. A thrown error is reported
                // and also treated as false, so both cases lead to the same exception.
                val fileMoved = try {
                    tmpFile.renameTo(newFile)
                } catch (e: Exception) {
                    ErrorReporter.CORE.report(e) { "couldn't move $tmpFile to $newFile" }
                    false
                }

                if (!fileMoved) {
                    throw IllegalStateException("write message failed, couldn't rename $tmpFile to $newFile")
                }

                // Returning from inside withLock still releases the mutex.
                return name
            } catch (e: Exception) {
                ErrorReporter.NETWORK.report(e) { "Couldn't write message" }
                // A failed delete is reported to CORE and does not stop the second cleanup or the
                // null result.
                if (newFile != null) {
                    try {
                        newFile.delete()
                    } catch (ex: Exception) {
                        ErrorReporter.CORE.report(ex, DeleteFileErrorMessage)
                    }
                }
                if (tmpFile != null) {
                    try {
                        tmpFile.delete()
                    } catch (ex: Exception) {
                        ErrorReporter.CORE.report(ex, DeleteFileErrorMessage)
                    }
                }
            }
        }

        // This line is reached only through the catch block, so callers get null for any failure.
        return null
    }
}
