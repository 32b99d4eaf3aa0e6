/*
 * Forwards the Google SDK's full-screen lifecycle events for a shown rewarded ad to the owning
 * adapter. Each event is logged and then passed to the matching adapter hook: dismissal closes the
 * ad, show failure reports ShowFailed with the SDK code, an impression reports revenue, and clicks
 * and opens are passed on as they are.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.cmp.IndexedLogMessage
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class FullScreenCallback(val adapter: GoogleAdsRewardedAdapter) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        with(adapter) {
            logger.debug(IndexedLogMessage(23))
            onAdClose(logger)
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        with(adapter) {
            logger.error(ShowErrorLogMessage(adError, 5))
            onShowError(AdapterShowError.ShowFailed(adError.code), logger)
        }
    }

    override fun onAdImpression() {
        with(adapter) {
            logger.debug(IndexedLogMessage(22))
            // Revenue at impression time is taken from the load parameters' revenueInfo, not from
            // an SDK paid event.
            onAdRevenuePaidImpression(logger, loadParams.revenueInfo)
        }
    }

    override fun onAdClicked() {
        with(adapter) {
            logger.debug(IndexedLogMessage(24))
            onClick(logger)
        }
    }

    override fun onAdShowedFullScreenContent() {
        with(adapter) {
            logger.debug(IndexedLogMessage(25))
            onOpened(logger)
        }
    }
}
