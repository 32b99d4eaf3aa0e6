/*
 * Lists the names of regular non-.tmp files in the cache directory, or an empty list when it
 * cannot be listed.
 */
package com.braviria.internal

import java.io.File

internal class TempFileNameLister(private val storage: FileStore) {

    suspend fun listNames(): List<String> =
        storage.cacheDir.value.listFiles(::isNotTempFile)?.map { it.name } ?: emptyList()

    private fun isNotTempFile(file: File): Boolean {
        return file.isFile && file.exists() && !file.name.endsWith(".tmp")
    }
}
