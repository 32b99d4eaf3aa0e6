/*
 * Resolves dirName and fileName under the data source's ads directory. It throws
 * FileNotFoundException, with the canonical path, unless the result exists as a regular file.
 */
package com.braviria.internal

import java.io.File
import java.io.FileNotFoundException

internal class CachedFileLookup(
    val dataSource: AssetAdsDataSource,
    val dirName: String,
    val fileName: String
) {

    fun lookup(): File {
        val rootDir = dataSource.adsDir.get()
        val file = File(rootDir, joinPaths(dirName, fileName))
        if (!file.exists() || !file.isFile) {
            throw FileNotFoundException("There is no file: ${file.canonicalPath}")
        }

        return file
    }
}
