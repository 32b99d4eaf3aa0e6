package com.braviria.internal

import kotlinx.coroutines.withContext

/**
 * Runs the ad view notification on the dispatcher and reports failures.
 */
internal class NotifyAdViewLambda(
    val ads: AdsCoroutineScope,
    val adEventParams: BidData,
    val bidId: AdEventParams
) {

    companion object {
        const val NOTIFY_AD_VIEW_FAILED_MESSAGE = "NotifyAdView failed"
    }

    suspend fun invoke() {
            try {
                val bannerAd = ads.repository

                    // The work runs on AppExecutors.ioDispatcher; invoke resumes on the caller's
                    // dispatcher afterwards.
                    withContext(AppExecutors.ioDispatcher.value) {

                        AdStartSignalAction(adEventParams, bidId, bannerAd).run()
                        ads.impressions.tryEmit(adEventParams)

                    }


            } catch (exception: Exception) {
                // Errors are reported with a fixed message and not rethrown.
                ErrorReporter.ADS.report(exception) { NOTIFY_AD_VIEW_FAILED_MESSAGE }
            }
    }

}
