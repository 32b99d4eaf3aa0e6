/*
 * Derives an interstitial ad's eCPM through the same guarded, timed chain as the app open
 * calculation, with one extra step that inspects the ad itself. A null result means no step found
 * a value or one step threw.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlin.coroutines.cancellation.CancellationException

/**
 * Calculates the eCPM of an interstitial ad. Besides the response info lookups, it also tries
 * [EcpmCalculator.calculateInterstitialEcpm] on the ad itself.
 */
internal class InterstitialEcpmCalculation(
    private val calculator: EcpmCalculator,
    private val ad: InterstitialAd
) {

    suspend fun calculate(): CalculatedEcpm? =
        try {
            val start = System.currentTimeMillis()
            calculator.logger.logDebug { "Calculating ecpm by response info" }
            val responseInfo = ad.responseInfo
            // The ad-based calculation runs only after both direct lookups come back null, and the
            // broad search of the response runs last.
            val result = calculator.getEcpmFromPrimaryPath(responseInfo)
                ?: calculator.getEcpmFromSecondaryPath(ad.responseInfo)
                ?: calculator.calculateInterstitialEcpm(ad)
                ?: calculator.searchEcpmInResponse(ad.responseInfo)
            val totalTime = System.currentTimeMillis() - start
            calculator.logger.logDebug { "Interstitial ecpm: $result (took $totalTime ms)" }
            result
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            calculator.logger.logWarning { "Interstitial ecpm calculation failed for $ad: ${exception.message}" }
            null
        }
}
