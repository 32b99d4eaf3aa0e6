package com.braviria.internal

import com.braviria.ads.AptError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.notifyDisplayErrorLambda(
    placement: AdsCoroutineScope,
    event: BidData,
    data: AdEventParams,
    error: AptError,
) {
    try {
        // The report carries the bid's serverPayload in place of the one in data.
        val updatedData = data.copy(serverPayload = event.serverPayload)
        val repository = placement.repository
        val idBid = event.idBid
        withContext(AppExecutors.ioDispatcher.value) {
            AdErrorEventSender(repository, idBid, error, updatedData).send()
        }
    } catch (exception: Exception) {
        // Failures are only logged; nothing reaches the caller.
        ErrorReporter.ADS.error(exception) {
            notifyFailureMessage()
        }
    }
}

private fun notifyFailureMessage(): String = "NotifyAdDisplayError failed"
