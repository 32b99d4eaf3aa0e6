/*
 * Repairs a storage directory while holding its mutex: zero-length files are deleted, then each
 * file ending in .tmp is deleted if a file with that name minus .tmp exists, or else renamed to
 * it. Errors go to ErrorReporter.NETWORK rather than being thrown.
 */
package com.braviria.internal

import java.io.File

internal class TempFileCleanup(
    private val initialStorage: Storage
) {

    // Removes empty files, then restores or discards leftover temp files
    suspend fun cleanUp(): Unit? {
        // The lock is taken before try, so the finally only unlocks a mutex this call holds, even
        // when a step throws.
        initialStorage.mutex.lock()
        return try {
            // Empty files go first, so an empty .tmp file is deleted rather than renamed; a null
            // listing skips the pass.
            initialStorage.directory.value.listFiles(isEmptyFile)?.forEach {
                it.deleteFile()
            }

            initialStorage.directory.value.listFiles(isTempFile)?.forEach {
                try {
                    with(it) {
                        // Every .tmp is removed from the name, not just the suffix; for example,
                        // ad7.tmp maps to ad7.
                        val existedFile = File(
                            initialStorage.directory.value,
                            name.replace(
                                oldValue = ".tmp",
                                newValue = ""
                            )
                        )
                        if (existedFile.exists()) {
                            deleteFile()
                        } else {
                            renameFile(existedFile)
                        }
                    }
                } catch (e: Exception) {
                    // A failure on one file is reported, and the loop goes on to the next file.
                    ErrorReporter.NETWORK.report(e) { fileErrorMessage(it) }
                }
            }
        } catch (e: Exception) {
            ErrorReporter.NETWORK.report(e) { storageErrorMessage() }
            Unit
        } finally {
            initialStorage.mutex.unlock()
        }
    }

    companion object {
        private val isEmptyFile: java.io.FileFilter = java.io.FileFilter { file: File ->
            file.isFile && file.exists() && file.length() <= 0
        }
        private val isTempFile: java.io.FileFilter = java.io.FileFilter { file: File ->
            file.isFile && file.exists() && file.name.endsWith(".tmp")
        }

        private fun fileErrorMessage(file: File): String {
            return "Couldn't prepare storage file $file"
        }

        private fun storageErrorMessage(): String {
            return "Couldn't prepare storage"
        }
    }
}
