/*
 * Sends a display-error report for a bid to the repository on the IO dispatcher. Any exception is
 * logged and swallowed, so callers never see this call fail.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.notifyDisplayErrorLambda(
    adsCenter: AdsCoroutineScope,
    ad: BidData,
    data: AdEventParams,
    error: AptError,
) {
    try {
        // The params sent carry the ad's serverPayload, which replaces whatever the caller
        // supplied.
        val updatedData = data.copy(serverPayload = ad.serverPayload)
        val repository = adsCenter.repository
        val idBid = ad.idBid
        withContext(AppExecutors.ioDispatcher.value) {
            AdErrorEventSender(repository, idBid, error, updatedData).send()
        }
    } catch (exception: Exception) {
        ErrorReporter.ADS.error(exception) {
            notifyFailureMessage()
        }
    }
}

private fun notifyFailureMessage(): String = "NotifyAdDisplayError failed"
