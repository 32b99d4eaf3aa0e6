/*
 * Tidies the FileStore cache directory while holding the store's mutex, so it never overlaps other
 * code that takes that same lock. The empty-file pass must come first. A failure on one file is
 * reported and the loop moves on. A failure outside the per-file handlers ends the whole pass and
 * is reported once.
 */
package com.braviria.internal

import java.io.File
import kotlinx.coroutines.sync.withLock

internal class TempFileCleaner(private val storageHolder: FileStore) {

    // Removes empty files, then turns leftover ".tmp" files into their final names,
    // or deletes them when a file with that name already exists.
    suspend fun clean() = storageHolder.mutex.withLock {
        try {
            // listFiles returns null when cacheDir is not a listable directory, and the safe call
            // then skips this pass.
            storageHolder.cacheDir.value.listFiles(::isEmptyFile)?.forEach {
                try {
                    // delete signals failure by returning false, which does not throw; the catch
                    // handles only thrown exceptions.
                    it.delete()
                } catch (throwable: Exception) {
                    ErrorReporter.CORE.report(throwable, DeleteFileErrorMessage)
                }
            }

            // Empty files were already deleted, so a zero-length .tmp file is removed, never
            // renamed.
            storageHolder.cacheDir.value.listFiles(::isTempFile)?.forEach {
                try {
                    // replace removes every ".tmp" in the name, not only the suffix; for example,
                    // "a.tmp.tmp" maps to "a".
                    val validFile =
                        File(storageHolder.cacheDir.value, it.name.replace(".tmp", ""))

                    // An existing final file takes precedence, so the temporary copy is discarded
                    // instead of overwriting it.
                    if (validFile.exists()) {
                        try {
                            it.delete()
                        } catch (throwable: Exception) {
                            ErrorReporter.CORE.report(throwable, DeleteFileErrorMessage)
                        }
                    } else {
                        try {
                            it.renameTo(validFile)
                        } catch (throwable: Exception) {
                            ErrorReporter.CORE.report(
                                throwable,
                                TempFileRenameErrorMessage(it, validFile),
                            )
                        }
                    }
                } catch (throwable: Exception) {
                    ErrorReporter.NETWORK.report(throwable, TempFileProcessErrorMessage(it))
                }
            }
        } catch (throwable: Exception) {
            ErrorReporter.NETWORK.report(throwable, TempFileCleanupErrorMessage)
        }
    }

    private fun isEmptyFile(file: File): Boolean {
        // length() <= 0 selects zero-length regular files; directories are excluded by isFile.
        return file.isFile && file.exists() && file.length() <= 0
    }

    private fun isTempFile(file: File): Boolean {
        return file.isFile && file.exists() && file.name.endsWith(".tmp")
    }
}
