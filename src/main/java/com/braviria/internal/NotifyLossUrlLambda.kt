package com.braviria.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Suppress("TooGenericExceptionCaught")
internal class NotifyLossUrlLambda(
    private val repository: AdsCoroutineScope,
    private val advert: AdShowingMode,
    private val url: String,
    private val lossUrls: List<LossUrl>,
    private val payload: JSONObject?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs AdLossReporter on the io dispatcher. Any exception is reported to ErrorReporter.ADS and
     * swallowed, so a failure does not propagate to the launching scope.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val adsRepository = repository.repository
            withContext(AppExecutors.ioDispatcher.value) {
                AdLossReporter(adsRepository, url, payload, lossUrls, advert).run()
            }
        } catch (e: Exception) {
            ErrorReporter.ADS.error(e) { notifyLossUrlErrorMessage() }
        }
    }

    fun notifyLossUrlErrorMessage() = "NotifyLossUrl failed"
}
