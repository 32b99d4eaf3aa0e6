package com.braviria.internal

import com.braviria.ads.AptError
import kotlinx.coroutines.withContext

internal class ErrorCacheWriter(
    private val exception: Exception,
    private val bidId: String,
    private val info: BidData,
    private val repository: AdCacheManager
) {

    suspend fun write() {
        val throwable = exception.unwrapCancellationException()
        // Only an AptError supplies a code, and the report uses its cause when it has one.
        val code = (throwable as? AptError)?.code
        val error = WrappedErrorException(bidId, if (throwable is AptError) throwable.cause ?: throwable else throwable)
        val eventParams = AdEventParams(
            code = code,
            serverPayload = info.serverPayload
        )
        // These steps run one after another on the io dispatcher: record the error, report the
        // loss, then delete the cache file for this bid id.
        withContext(AppExecutors.ioDispatcher.value) {
            AdErrorReporter(info.idBid, error, eventParams, repository).run()
        }
        withContext(AppExecutors.ioDispatcher.value) {
            AdLossReporter(repository, bidId, info.serverPayload, info.lossUrls, AdShowingMode.CACHE_ERROR).run()
        }
        withContext(AppExecutors.ioDispatcher.value) {
            AdCacheFileDeleter(repository, bidId).delete()
        }
    }
}
