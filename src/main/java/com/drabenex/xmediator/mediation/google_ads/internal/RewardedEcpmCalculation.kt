/*
 * Estimates the eCPM of a loaded rewarded ad by trying several extraction sources in a fixed order
 * and stopping at the first that yields a value. It also logs how long the attempt took, and any
 * exception turns the result into null.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.infrastructure.api.MessageSupplier
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlin.jvm.internal.Ref

internal class RewardedEcpmCalculation(
    private val calculator: EcpmExtractor,
    private val ad: RewardedAd,
) {
    fun calculate(): CalculatedEcpm? {
        // A mutable holder is used so that the timing log message receives the holder itself and
        // reads whatever result ends up stored in it.
        val ecpmResult = Ref.ObjectRef<CalculatedEcpm?>()
        try {
            val startTime = System.currentTimeMillis()

            calculator.logger.debug(MessageSupplier(25))

            // Each source is tried in turn until one yields an ecpm.
            val primary = calculator.readPrimaryEcpm(ad.responseInfo)
            ecpmResult.element = primary ?: calculator.readSecondaryEcpm(ad.responseInfo)

            if (ecpmResult.element == null) {
                if (!calculator.fieldScanEnabled) {
                    ecpmResult.element = null
                } else {
                    calculator.logger.debug(GoogleAdsMessageSupplier(3))
                    // Field names followed reflectively inside the rewarded ad.
                    ecpmResult.element = calculator.scanLongFields(ad, listOf("zzb", "zza", "b", "i", "b", "a"))
                }
            }

            // This reflection lookup runs whenever the earlier steps left no value, including when
            // field scanning is disabled.
            if (ecpmResult.element == null) {
                ecpmResult.element = calculator.findEcpmByReflection(ad.responseInfo)
            }

            val elapsed = System.currentTimeMillis() - startTime
            // Selector 1 tags the log as the rewarded case, and elapsed is wall-clock
            // milliseconds.
            calculator.logger.debug(EcpmLogMessage(ecpmResult, elapsed, 1))

        } catch (e: Exception) {
            // Any failure along the chain is logged as a warning and discards partial results, so
            // callers only ever see a value or null.
            calculator.logger.warning(EstimationErrorMessage(1, ad, e))
            ecpmResult.element = null
        }

        return ecpmResult.element
    }
}
