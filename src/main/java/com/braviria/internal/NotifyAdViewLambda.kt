package com.braviria.internal

import kotlinx.coroutines.withContext

/**
 * Runs the ad view notification on the dispatcher and reports failures.
 */
internal class NotifyAdViewLambda(
    val ads: AdsCoroutineScope,
    val bidData: BidData,
    val eventParams: AdEventParams
) {

    companion object {
        const val NOTIFY_AD_VIEW_FAILED_MESSAGE = "NotifyAdView failed"
    }

    suspend fun invoke() {
            try {
                val adsStorage = ads.repository

                    // The work runs on AppExecutors.ioDispatcher; invoke resumes on the caller's
                    // dispatcher afterwards.
                    withContext(AppExecutors.ioDispatcher.value) {

                        AdStartSignalAction(bidData, eventParams, adsStorage).run()
                        ads.impressions.tryEmit(bidData)

                    }


            } catch (exception: Exception) {
                // Errors are reported with a fixed message and not rethrown.
                ErrorReporter.ADS.report(exception) { NOTIFY_AD_VIEW_FAILED_MESSAGE }
            }
    }

}
