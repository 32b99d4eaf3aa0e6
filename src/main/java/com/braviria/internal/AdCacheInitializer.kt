package com.braviria.internal

import com.braviria.ads.AdRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Fetches an ad, caches its assets, and returns a [BidData] representing the cached ad.
 *
 * Performs the full cache pipeline: fetches ad data, creates cache directories,
 * downloads assets in parallel, writes metadata — handing any failure to [ErrorCacheWriter]
 * before rethrowing it.
 *
 * @param request The ad request parameters.
 * @param adSource The ad source passed to the request and to the resulting [BidData].
 * @param cacheManager The cache manager managing directories and state.
 */
internal class AdCacheInitializer(
    private val request: AdRequest?,
    private val adSource: AdSource,
    private val cacheManager: AdCacheManager
) {

    /**
     * Executes the full cache pipeline.
     *
     * @param scope Coroutine scope used to launch parallel asset-download coroutines.
     * @return The cached ad as a [BidData].
     * @throws Exception if caching fails at any stage.
     */
    suspend fun initialize(
            scope: CoroutineScope
    ): BidData {
        val cachedAd = withContext(AppExecutors.ioDispatcher.value) { AdRequestSender(request, adSource, cacheManager)() }
        val adKey = cachedAd.bidId
        val adsDir = cacheManager.adsDir
        val cacheDir = File(adsDir, adKey)
        // An existing directory for this key aborts before the try, so ErrorCacheWriter never runs
        // and the existing cache is left untouched.
        if (cacheDir.exists()) throw FileAlreadyExistsException(cacheDir, reason = "Cache is already exist for: $adKey")
        val ad = BidData(adKey, adSource) {
            assets = cachedAd.assets
            withOmidSdk = cachedAd.withOmidSdk
            isSkippable = cachedAd.isSkippable
            hasVideo = cachedAd.hasVideo
            minFreeRam = cachedAd.minFreeRam
            minFreeHeap = cachedAd.minFreeHeap
            minBannerVisibilityPercent = cachedAd.minBannerVisibilityPercent
            lossUrls = cachedAd.losses
            serverPayload = cachedAd.serverPayload
        }
        try {
            if (!cacheDir.exists() && !cacheDir.mkdirs()) throw NoSuchFileException(cacheDir, reason = "Couldn't create directory for: $adKey.")
            // Prefetched resources are copied into this ad's directory only when they exist. A
            // failed copy aborts the whole caching.
            if (cacheManager.prefetchDir.exists() && !FileUtils.copyDirectory(cacheManager.prefetchDir, cacheDir)) {
                throw NoSuchFileException(cacheManager.prefetchDir, reason = "Couldn't copy prefetch resources for: $adKey")
            }
            val dataFile = File(cacheDir, "data.json")
            dataFile.writeBytes(cachedAd.json.toString().toByteArray())
            val config = cacheManager.config.remoteConfig
            // Without remote config, the defaults are 4 retries and 120_000 ms (two minutes) per
            // retry.
            val maxRetries = config?.adCacheFileRequestRetries?.value ?: 4
            val timeoutPerRetryMillis = config?.adCacheFileRequestTimeout?.value ?: 120_000
            // One coroutine per asset, all in the caller's scope. awaitAll throws on the first
            // failed download.
            val assetJobs = cachedAd.assets.map { asset ->
                scope.async(AppExecutors.ioDispatcher.value) {
                    FileDownloadLambda(asset, cacheDir, cacheManager, maxRetries, timeoutPerRetryMillis.toLong(), adKey).run()
                }
            }
            assetJobs.awaitAll()
            return ad
        } catch (exception: Exception) {
            // NonCancellable lets the error write finish even when the failure is a cancellation.
            // The original exception is rethrown afterwards.
            withContext(NonCancellable) { ErrorCacheWriter(exception, adKey, ad, cacheManager).write() }
            throw exception
        }
    }
}
