/*
 * Downloads one ad asset into a directory and refuses names that resolve outside it. A prefetch
 * asset already on disk is skipped. After a fresh download, a prefetch asset is copied into the
 * cache manager's prefetch directory.
 */
package com.braviria.internal

import java.io.File
import java.io.IOException
import kotlin.io.NoSuchFileException
import kotlin.io.copyTo

private class FileDownloadJob(
    private val asset: AdSlot,
    private val directory: File,
    private val owner: AdCacheManager,
    private val attempts: Int,
    private val delayMillis: Long,
    private val assetName: String,
) {
    suspend fun run() {
        val url = asset.url
        val target = File(directory, asset.fileName)
        // A name such as "../x" resolves outside the directory, so the check fails and nothing is
        // written.
        if (!target.isInside(directory)) {
            throw IOException("Invalid file name: ${asset.fileName}")
        }
        if (asset.prefetch && target.exists()) {
            ErrorReporter.CORE.debug(DownloadStartedEvent(assetName, url))
            return
        }
        owner.fileLoader.download(url, target, attempts, delayMillis)
        // Whether the download succeeded is judged only by the target file existing afterward.
        if (!target.exists()) {
            throw NoSuchFileException(target, null, "Couldn't download file: $url")
        }
        val prefetchDir = AdCacheManager.prefetchDirectory(owner)
        val file = File(prefetchDir, asset.fileName)
        // A copy failure is only logged, so the download itself still completes without throwing.
        if (asset.prefetch && !file.exists() && file.isInside(prefetchDir)) {
            try {
                target.copyTo(file, overwrite = false)
                file.exists()
            } catch (e: IOException) {
                ErrorReporter.CORE.error(e, CopyFileErrorMessage)
            }
        }
    }

    /**
     * Appending the separator stops a sibling such as "/cache2" from matching "/cache"; the
     * directory itself also fails this test.
     */
    private fun File.isInside(dir: File): Boolean =
        canonicalPath.startsWith(dir.canonicalPath + File.separator)
}
