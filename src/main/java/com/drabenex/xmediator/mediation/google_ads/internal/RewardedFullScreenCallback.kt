/*
 * Forwards each full-screen event of the rewarded ad to the matching notify method on
 * GoogleRewardedAdapter. Every event except a show failure first logs a debug message through the
 * adapter's logger.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.cmp.LogMessageProvider
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class RewardedFullScreenCallback(
    private val adapter: GoogleRewardedAdapter
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        adapter.logger.logDebug(LogMessageProvider(24))
        adapter.notifyClicked(adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.logDebug(LogMessageProvider(23))
        adapter.notifyDismissed(adapter.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        val logger = adapter.logger
        logger.logError { adError.toLogString() }
        // Only the SDK error code is kept in the show error; the full error text goes to the log.
        adapter.notifyFailedToShow(AdapterShowError.ShowFailed(adError.code), logger)
    }

    override fun onAdImpression() {
        adapter.logger.logDebug(LogMessageProvider(22))
        adapter.notifyImpression(adapter.logger, false)
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.logDebug(LogMessageProvider(25))
        adapter.notifyShowed(adapter.logger)
    }
}
