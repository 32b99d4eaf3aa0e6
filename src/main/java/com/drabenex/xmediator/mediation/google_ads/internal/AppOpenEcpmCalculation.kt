/*
 * Derives an app open ad's eCPM by trying the calculator's response-info lookups in turn and
 * timing the attempt. The result is null when every lookup returns null or any step throws.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.appopen.AppOpenAd
import kotlin.coroutines.cancellation.CancellationException

/** Calculates the eCPM of an app open ad from its response info. */
internal class AppOpenEcpmCalculation(
    private val calculator: EcpmCalculator,
    private val ad: AppOpenAd
) {

    suspend fun calculate(): CalculatedEcpm? =
        try {
            val start = System.currentTimeMillis()
            calculator.logger.logDebug { "Calculating ecpm by response info" }
            // The first non-null lookup wins, and the later ones are not run.
            val result = calculator.getEcpmFromPrimaryPath(ad.responseInfo)
                ?: calculator.getEcpmFromSecondaryPath(ad.responseInfo)
                ?: calculator.searchEcpmInResponse(ad.responseInfo)
            val totalTime = System.currentTimeMillis() - start
            calculator.logger.logDebug { "App open ecpm: $result (took $totalTime ms)" }
            result
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            calculator.logger.logWarning { "App open ecpm calculation failed for $ad: ${exception.message}" }
            null
        }
}
