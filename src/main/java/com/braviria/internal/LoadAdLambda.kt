/*
 * Requests a bid from the placement's repository on the main dispatcher and passes the outcome to
 * a callback, giving either the data with a null error or null data with an error.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import com.braviria.ads.AptError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.loadAdLambda(
    placement: AdsCoroutineScope,
    config: AdLoadConfig,
    event: AdRequest,
    callback: (BidData?, AptError?) -> Unit,
) {
    try {
        val adServer = placement.repository
        val data: BidData = withContext(mainDispatcher) {
            adServer.requestAd(event, config)
        }
        callback(data, null)
    } catch (exception: Exception) {
        ErrorReporter.ADS.error(exception) {
            loadFailureMessage()
        }
        // An AptError is passed through, an AptError that is the direct cause is taken out, and
        // any other exception becomes InternalAptError keeping its message.
        val error = when {
            exception is AptError -> exception
            exception.cause is AptError -> exception.cause as AptError
            else -> InternalAptError(exception.message, exception)
        }
        callback(null, error)
    }
}

private fun loadFailureMessage(): String = "Couldn't load advertising"
