/*
 * Reports a failed ad in three steps, in order, each on the IO dispatcher. First it sends an error
 * event keyed by info.adId. Then it sends a CACHE_ERROR event keyed by the constructor's adId,
 * carrying the server payload and loss URLs. Last, it deletes the cache folder under that same
 * constructor adId.
 */
package com.braviria.internal

import kotlinx.coroutines.withContext

internal class AdErrorCacheWriter(
    private val error: Exception,
    private val repository: AdManager,
    private val info: AdInfo,
    private val adId: String,
) {

    suspend fun write() {
        // A wrapping cancellation is stripped first, so the recorded error is the underlying one.
        val unwrapped = error.unwrapCancellationException()
        val externalAdId = info.adId
        internalSaveCache(
            error = AdErrorWrapper(adId, unwrapped),
            externalAdId = externalAdId,
            cacheId = adId,
        )
    }

    private suspend fun internalSaveCache(
        error: AdErrorWrapper,
        externalAdId: String,
        cacheId: String,
    ) {
        withContext(AppExecutors.ioDispatcher.value) {
            repository.sendErrorEvent(externalAdId, error)
        }
        withContext(AppExecutors.ioDispatcher.value) {
            repository.sendEvent(
                cacheId, info.serverPayload, info.lossUrls,
                AdEvent.CACHE_ERROR,
            )
        }
        withContext(AppExecutors.ioDispatcher.value) {
            repository.deleteCacheDir(cacheId)
        }
    }
}
