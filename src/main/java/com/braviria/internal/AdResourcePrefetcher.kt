/*
 * Requests an ad on the IO dispatcher and builds its cache folder, named by the ad id, under
 * adsDirectory. It copies any shared prefetch resources into that folder, writes the response JSON
 * as data.json and downloads all slots concurrently. Any exception after the AdInfo exists is
 * recorded by AdErrorCacheWriter and then rethrown.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlin.io.FileAlreadyExistsException
import kotlin.io.NoSuchFileException

internal suspend fun CoroutineScope.prefetchResources(
    request: AdRequest,
    adType: AdSource,
    cacheDirProvider: AdCacheManager,
): AdInfo? {
    val response = withContext(AppExecutors.ioDispatcher.value) {
        sendAdEvent(request, adType, cacheDirProvider)
    }
    val adId = response.adId
    val adDirectory = File(cacheDirProvider.adsDirectory, adId)
    // An existing folder for this id fails before the try block, so no error record is written for
    // that case.
    if (adDirectory.exists()) {
        throw FileAlreadyExistsException(
            file = adDirectory,
            reason = "Cache is already exist for: $adId",
        )
    }
    val adInfo = AdInfo(
        id = adId,
        type = adType,
        source = PayloadSource(response = response),
    )
    return try {
        // mkdirs() returns false when the directory already exists, so exists() is tested first to
        // keep that case from failing.
        if (!(adDirectory.exists() || adDirectory.mkdirs())) {
            throw NoSuchFileException(
                file = adDirectory,
                reason = "Couldn't create directory for: $adId.",
            )
        }
        if (cacheDirProvider.prefetchDirectory.exists()) {
            // A false result and a caught IOException both end in the NoSuchFileException below,
            // which names the prefetch directory.
            val isCopied = try {
                cacheDirProvider.prefetchDirectory.copyRecursively(target = adDirectory)
            } catch (e: IOException) {
                ErrorReporter.CORE.log(e, CopyDirErrorMessage.instance)
                false
            }
            if (!isCopied) {
                throw NoSuchFileException(
                    file = cacheDirProvider.prefetchDirectory,
                    reason = "Couldn't copy prefetch resources for: $adId",
                )
            }
        }
        File(adDirectory, "data.json")
            .writeText(response.json.toString())
        // Without a remote value this falls back to 4 concurrent downloads and a 120000 ms
        // download timeout.
        val maxConcurrent = cacheDirProvider.config.remoteConfig?.maxConcurrentDownloads?.value as Int? ?: 4
        val downloadTimeoutMs: Long = cacheDirProvider.config.remoteConfig?.downloadTimeoutMs?.value as Long? ?: 120_000L
        // Each slot runs its own FileDownloadJob, and awaitAll fails as soon as any job fails,
        // which sends control to the catch.
        response.slots.map { slot ->
            async(AppExecutors.ioDispatcher.value) {
                FileDownloadJob(
                    slot = slot,
                    adDir = adDirectory,
                    cacheProvider = cacheDirProvider,
                    maxConcurrentDownloads = maxConcurrent,
                    downloadTimeoutMs = downloadTimeoutMs,
                    label = adId,
                )()
            }
        }.awaitAll()
        adInfo
    } catch (e: Exception) {
        // The error record is written in this context before the original exception is rethrown.
        withContext(kotlinx.coroutines.r1_2.a) {
            AdErrorCacheWriter(e, cacheDirProvider, adInfo, adId)()
        }
        throw e
    }
}
