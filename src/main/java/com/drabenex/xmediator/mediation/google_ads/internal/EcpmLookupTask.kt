/*
 * Tries the extractor's three response-info lookups on an AdView in order: the primary path, then
 * the secondary path, then the reflection scan. It stops at the first non-null result and logs the
 * elapsed time. Any exception, including one that escapes the scan, is logged as a warning and
 * produces null.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.BaseAdView
import kotlin.jvm.internal.Ref

internal class EcpmLookupTask(
    private val extractor: EcpmExtractor,
    private val adView: AdView,
) {
    fun lookup(): CalculatedEcpm? {
        val ecpmResult = Ref.ObjectRef<CalculatedEcpm?>()
        try {
            val baseAdView = adView as? BaseAdView
            val startTime = System.currentTimeMillis()

            extractor.logger.debug { "Step 1: Trying primary ECPM lookup (zza.zza.h.d)." }
            // If the view is not a BaseAdView or has no response info, every step is skipped and
            // the method returns null.
            ecpmResult.element = baseAdView?.responseInfo?.let { extractor.readPrimaryEcpm(it) }

            // Later steps run only while the result is still null, so the full reflection scan is
            // the last resort.
            if (ecpmResult.element == null) {
                extractor.logger.debug { "Step 1 failed. Step 2: Trying secondary ECPM lookup (zza.zza.h.e)." }
                ecpmResult.element = baseAdView?.responseInfo?.let { extractor.readSecondaryEcpm(it) }
            }

            if (ecpmResult.element == null) {
                extractor.logger.debug { "Step 2 failed. Step 3: Trying reflection-based ECPM search." }
                ecpmResult.element = baseAdView?.responseInfo?.let { extractor.findEcpmByReflection(it) }
            }

            val duration = System.currentTimeMillis() - startTime
            extractor.logger.debug { "Ecpm estimation concluded in ${duration}ms. Ecpm found: ${ecpmResult.element}" }
        } catch (exception: Exception) {
            extractor.logger.warning { "An exception was thrown while trying to estimate the ecpm for AdView: $adView." }
            // Clears any partial state so that a failed lookup always reports null.
            ecpmResult.element = null
        }
        return ecpmResult.element
    }
}
