package com.braviria.internal

import errors.unwrap
import kotlinx.coroutines.withContext

internal class ErrorCacheWriter(
    private val exception: Exception,
    private val reason: String,
    private val info: BidData,
    private val repository: AdCacheManager
) {

    suspend fun write() {
        val throwable = unwrap(exception)
        // Only a CodedException supplies a code, and the report uses its cause when it has one.
        val code = (throwable as? CodedException)?.code
        val error = ErrorReport(reason, if (throwable is CodedException) throwable.cause ?: throwable else throwable)
        val eventParams = AdEventParams(
            code = code,
            payload = info.serverPayload
        )
        // These steps run one after another on the main dispatcher: record the error, report the
        // loss, then delete the cache file for this reason key.
        withContext(AppExecutors.mainDispatcher.value) {
            ShowAdCoroutine(repository, info.idBid, error, eventParams)
        }
        withContext(AppExecutors.mainDispatcher.value) {
            AdLossReporter(
                repository = repository,
                cacheKey = reason,
                payload = info.serverPayload,
                lossUrls = info.lossUrls,
                reason = AdShowingMode.CACHE_ERROR
            )
        }
        withContext(AppExecutors.mainDispatcher.value) {
            AdCacheFileDeleter(repository, reason)
        }
    }
}
