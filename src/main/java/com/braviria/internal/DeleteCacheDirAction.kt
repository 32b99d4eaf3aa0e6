/*
 * Deletes one named cache folder under the ads directory given by AdCacheManager. A missing folder
 * is logged at debug level and left alone, and any exception while deleting is reported rather
 * than thrown.
 */
package com.braviria.internal

import java.io.File

internal class DeleteCacheDirAction(
    private val cacheDirProvider: AdCacheManager,
    private val cacheName: String
) {

    operator suspend fun invoke() {
        val dir = File(cacheDirProvider.adsDirectory(), cacheName)
        if (!dir.exists()) {
            ErrorReporter.ADS.debug { "Advertising cache $cacheName is not exists." }
            return
        }

        try {
            if (dir.exists() || dir.isDirectory) {
                dir.deleteRecursively()
            }
        } catch (e: Exception) {
            ErrorReporter.CORE.report(e, DeleteInvalidDirectoryMessage)
        }
    }
}
