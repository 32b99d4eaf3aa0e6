package com.braviria.internal

import com.braviria.ads.AptError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.notifyDisplayErrorLambda(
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
        withContext(mainDispatcher) {
            repository.reportDisplayError(idBid, error, updatedData)
        }
    } catch (exception: Exception) {
        // Failures are only logged; nothing reaches the caller.
        ErrorReporter.ADS.error(exception) {
            notifyFailureMessage()
        }
    }
}

private fun notifyFailureMessage(): String = "NotifyAdDisplayError failed"
