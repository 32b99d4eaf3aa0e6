package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

@Suppress("TooGenericExceptionCaught")
internal class DeleteUnconsumedAdsLambda(
    private val adsCenter: AdsCoroutineScope
) : suspend (CoroutineScope) -> Unit {

    /**
     * Deletion errors are reported to ErrorReporter.ADS and swallowed, so this coroutine completes
     * normally either way.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            adsCenter.repository.sendPrefetchRequests()
        } catch (e: Exception) {
            ErrorReporter.ADS.error(e) { deleteUnconsumedAdsErrorMessage() }
        }
    }

    fun deleteUnconsumedAdsErrorMessage() = "Couldn't delete unconsumed adverts"
}
