package com.braviria.internal

import com.braviria.ads.AptError
import kotlinx.coroutines.withContext

internal class NotifyAdViewErrorLambda(
    private val repository: AdsCoroutineScope,
    private val adView: AdInfo2,
    private val error: AptError,
    private val eventData: AdShowParams,
) {
    /**
     * AdErrorReporter is built on the main dispatcher. Any Exception is reported, not rethrown.
     */
    suspend fun invoke() = try {
        val storage: AdsStorage = repository.repository

        withContext(mainDispatcher) {
            AdErrorReporter(adView, error, eventData, storage)
        }
    } catch(e: Exception) {
        ErrorReporter.ADS.report(e) { "NotifyAdViewError failed" }
    }
}
