/*
 * Downloads one asset into the cache's prefetch directory under its own name, then records the
 * prefetch time.
 */
package com.braviria.internal

import java.io.File

internal class PrefetchAction(
  private val asset: HttpAssetInfo,
  private val cache: AdCacheManager,
  private val retryCount: Int,
  private val timeout: Long,
) {

  suspend operator fun invoke() {
    val uri = asset.uri
    val file = File(cache.prefetchDir, asset.name)
    cache.fileLoader.downloadFile(uri, file, retryCount, timeout)

    // The timestamp is written when the directory holds any file at all, not only this download's,
    // and apply saves it asynchronously.
    if (cache.prefetchDir.exists()) {
      val files = cache.prefetchDir.listFiles()
      if (files != null) {
        if (files.isNotEmpty()) {
          cache.prefsProvider
            .value
            .edit()
            .putLong("prefetch_timestamp", System.currentTimeMillis())
            .apply()
        }
      }
    }
  }
}
