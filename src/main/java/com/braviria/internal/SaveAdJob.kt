/*
 * Runs AdViewEventCoroutine for the ad on the SDK IO dispatcher. Any Exception it throws is
 * reported to the ADS reporter with SaveAdErrorMessage and is not rethrown.
 */
package com.braviria.internal

import kotlinx.coroutines.withContext

internal class SaveAdJob(
    private val repository: AdsCenterScope,
    private val request: AdInfo,
) {
    suspend fun run() {
        try {
            withContext(
                SdkDispatchers.ioDispatcher.value,
                AdViewEventCoroutine(request, repository.repository),
            )
        } catch (e: Exception) {
            ErrorReporter.ADS.report(e, SaveAdErrorMessage)
        }
    }
}
