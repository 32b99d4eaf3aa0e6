package com.braviria.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Suppress("TooGenericExceptionCaught")
internal class NotifyLossUrlLambda(
    private val adsCenter: AdsCoroutineScope,
    private val reason: AdShowingMode,
    private val bidId: String,
    private val lossUrls: List<LossUrl>,
    private val serverPayload: JSONObject?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs AdLossReporter on the io dispatcher. Any exception is reported to ErrorReporter.ADS and
     * swallowed, so a failure does not propagate to the launching scope.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val adsRepository = adsCenter.repository
            withContext(AppExecutors.ioDispatcher.value) {
                AdLossReporter(adsRepository, bidId, serverPayload, lossUrls, reason).run()
            }
        } catch (e: Exception) {
            ErrorReporter.ADS.error(e) { notifyLossUrlErrorMessage() }
        }
    }

    fun notifyLossUrlErrorMessage() = "NotifyLossUrl failed"
}
