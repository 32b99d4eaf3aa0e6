/*
 * Removes one named entry from the advertising cache directory. When that entry does not exist, it
 * is reported on the ads error channel and nothing is deleted.
 */
package com.braviria.internal

import java.io.File

internal class AdCacheFileDeleter(
    private val cache: AdCacheManager,
    private val fileName: String
) {

    fun delete() {
        val file = File(cache.adsDir, fileName)
        when {
            !file.exists() -> ErrorReporter.ADS.report { cacheMissingMessage(fileName) }
            else -> FileUtils.deleteDirectory(file)
        }
    }

    private fun cacheMissingMessage(fileName: String) =
        "Advertising cache $fileName is not exists."
}
