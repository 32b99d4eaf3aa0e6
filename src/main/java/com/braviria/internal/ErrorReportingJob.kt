/*
 * Sends an ad error event by running AdErrorEventSender on the SDK IO dispatcher, with the
 * repository, the ad id and the error. Any Exception thrown there goes to the ADS error reporter
 * and is not rethrown.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import kotlinx.coroutines.withContext

internal class ErrorReportingJob(
    private val repository: AdsCenterScope,
    private val request: AdInfo,
    private val error: AptError,
) {
    suspend fun run() {
        try {
            withContext(
                SdkDispatchers.ioDispatcher.value,
                AdErrorEventSender(repository.repository, request.adId, error),
            )
        } catch (e: Exception) {
            ErrorReporter.ADS.report(e, ErrorReportingMessage)
        }
    }
}
