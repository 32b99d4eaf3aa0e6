package com.braviria.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Suppress("TooGenericExceptionCaught")
internal class NotifyLossUrlLambda(
    private val repository: AdsCoroutineScope,
    private val advert: AdShowingMode,
    private val url: String,
    private val lossUrls: List<CharSequence>,
    private val payload: JSONObject,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs NotifyLossUrlCall on the main dispatcher. Any exception is reported to ErrorReporter.ADS and
     * swallowed, so a failure does not propagate to the launching scope.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val adsRepository = repository.repository
            withContext(
                AppDispatchers.mainDispatcher,
                NotifyLossUrlCall(adsRepository, url, payload, lossUrls, advert)
            )
        } catch (e: Exception) {
            ErrorReporter.ADS.error(e) { notifyLossUrlErrorMessage() }
        }
    }

    fun notifyLossUrlErrorMessage() = "NotifyLossUrl failed"
}
