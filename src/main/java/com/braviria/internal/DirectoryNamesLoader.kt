/*
 * Lists the names of finished files in a lazily resolved directory, skipping ".tmp" files and
 * subdirectories; a missing or unreadable directory gives an empty list.
 */
package com.braviria.internal

import java.io.File

internal class DirectoryNamesLoader(
    private val directory: Lazy<File>
) {

    private companion object {

        // Files still being written carry the ".tmp" suffix
        private fun File.isCompleteFile() = isFile && exists() && !name.endsWith(".tmp")

    }

    suspend fun loadNames(): List<String> = directory.value
        .listFiles { file -> file.isCompleteFile() }
        ?.mapTo(mutableListOf(), File::getName)
        .orEmpty()

}
