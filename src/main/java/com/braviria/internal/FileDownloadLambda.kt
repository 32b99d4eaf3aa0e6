/*
 * Downloads one asset into a directory with retries, after checking that its name cannot resolve
 * outside that directory. A cacheable asset already on disk is skipped. A new download that is
 * cacheable is also copied into the cache manager's prefetch directory when no copy is there yet.
 * Failures are thrown as FileDownloadException carrying the URL.
 */
package com.braviria.internal

import java.io.File
import java.net.URL
import kotlin.io.NoSuchFileException

internal class FileDownloadLambda(
    private val asset: HttpAssetInfo,
    private val directory: File,
    private val cacheManager: AdCacheManager,
    private val retryCount: Int,
    private val retryDelay: Long,
    private val tag: String
) {

    companion object {

        private fun skippedMessage(tag: String, url: URL): String {
            return "Skipped loading file, cause it's already exist: $tag - $url"
        }

        /**
         * Canonical paths resolve ".." and symlinks: "../x" lands in the parent and fails, "" or
         * "." resolves to the base itself and fails, and "img/a.png" passes.
         */
        private fun isInsideDirectory(directory: File, name: String): Boolean {
            val base = directory.canonicalFile
            val target = File(base, name).canonicalFile
            return target != base && target.toPath().startsWith(base.toPath())
        }
    }

    suspend fun run() {
        val url: URL = asset.uri
        if (!isInsideDirectory(directory, asset.name)) {
            throw FileDownloadException(url.toString(), IllegalArgumentException("Invalid file name: ${asset.name}"))
        }
        val file = File(directory, asset.name)
        when {
            asset.isCacheable && file.exists() -> ErrorReporter.CORE.debug { skippedMessage(tag, url) }
            else -> {
                cacheManager.fileLoader.downloadFile(url, file, retryCount, retryDelay)
                // Success is judged only by whether the file exists after downloadFile returns.
                when {
                    file.exists() -> {
                        val prefetchDir = cacheManager.prefetchDir
                        // Cacheable assets are also kept in the prefetch directory
                        File(prefetchDir, asset.name).takeIf { asset.isCacheable && !it.exists() }?.also {
                            FileUtils.copyFile(file, it)
                        }
                    }
                    else -> throw FileDownloadException(url.toString(), NoSuchFileException(file, null, "Couldn't download file: $url"))
                }
            }
        }
    }


}
