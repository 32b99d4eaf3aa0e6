/*
 * Reads a banner's eCPM from its AdView's response info by trying the calculator's primary path,
 * then its secondary path, then its reflective search, keeping the first non-null result. The
 * result and elapsed milliseconds are logged, and any exception is logged as a warning and gives
 * null.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.AdView

internal class BannerEcpmLambda(private val ecpmCalculator: EcpmCalculator, private val adView: AdView?) {
    suspend operator fun invoke(): CalculatedEcpm? =
        try {
            val start = System.currentTimeMillis()
            ecpmCalculator.logger.logDebug(LogMessageProvider(7))
            // A null adView or responseInfo skips every step, so the result is null without
            // throwing.
            var ecpm = adView?.responseInfo?.let { ecpmCalculator.getEcpmFromPrimaryPath(it) }
            if (ecpm == null) {
                ecpm = adView?.responseInfo?.let { ecpmCalculator.getEcpmFromSecondaryPath(it) }
            }
            if (ecpm == null) {
                ecpm = adView?.responseInfo?.let { ecpmCalculator.searchEcpmInResponse(it) }
            }
            val duration = System.currentTimeMillis() - start
            ecpmCalculator.logger.logDebug(EcpmReadingResultMessage(ecpm, duration, 3))
            ecpm
        } catch (e: Exception) {
            ecpmCalculator.logger.logWarning(AdLoadLogMessage(14, adView, e))
            null
        }
}
