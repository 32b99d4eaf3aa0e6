/*
 * Downloads one slot's file into the prefetch directory, then records the current time under
 * prefetch_timestamp.
 */
package com.braviria.internal

import java.io.File

internal suspend fun prefetchFile(
    config: AdSlot,
    storage: AdManager,
    retryCount: Int,
    timeoutMillis: Long
) {
    val url = config.url
    val file = File(AdManager.prefetchDirectory(storage), config.fileName)

    storage.fileLoader.download(url, file, retryCount, timeoutMillis)
    
    // Update timestamp if there are any files
    if (AdManager.prefetchDirectory(storage).exists()) {
        val files = AdManager.prefetchDirectory(storage).listFiles()
        // listFiles returns null when the path is not a readable directory, so a null or empty
        // listing skips the timestamp. Any file counts, not only the one just fetched.
        if (files != null && files.isNotEmpty()) {
            storage.prefsProvider.value.edit().putLong("prefetch_timestamp", System.currentTimeMillis()).apply()
        }
    }
}
