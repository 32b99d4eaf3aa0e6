/*
 * On the IO dispatcher, runs AdErrorReporter with the bid id, the error and event params carrying
 * the bid's server payload. Any Exception goes to ErrorReporter.ADS instead of being thrown.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import kotlinx.coroutines.withContext

internal class NotifyAdViewErrorLambda(
    private val adsCenter: AdsCoroutineScope,
    private val ad: BidData,
    private val error: AptError,
    private val eventData: AdEventParams,
) {
    suspend fun invoke() = try {
        val storage: AdCacheManager = adsCenter.repository

        withContext(AppExecutors.ioDispatcher.value) {
            AdErrorReporter(ad.idBid, error, eventData.copy(serverPayload = ad.serverPayload), storage).run()
        }
    } catch(e: Exception) {
        ErrorReporter.ADS.report(e) { "NotifyAdViewError failed" }
    }
}
