/*
 * Reads a rewarded ad's eCPM by trying, in order, the primary response path, the secondary path, a
 * list path on the ad object and the reflective search, keeping the first non-null result. The
 * result and elapsed time are logged, and any exception gives null with a warning.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.rewarded.RewardedAd

internal class RewardedEcpmLambda(
    private val ecpmCalculator: EcpmCalculator,
    private val rewardedAd: RewardedAd
) {
    suspend operator fun invoke(): CalculatedEcpm? =
        try {
            val start = System.currentTimeMillis()
            ecpmCalculator.logger.logDebug(LogMessageProvider(7))
            var ecpm = ecpmCalculator.getEcpmFromPrimaryPath(rewardedAd.responseInfo)
            if (ecpm == null) {
                ecpm = ecpmCalculator.getEcpmFromSecondaryPath(rewardedAd.responseInfo)
            }
            if (ecpm == null) {
                // The list step runs only when the calculator's interstitialEnabled flag is set;
                // it walks the rewarded ad's own fields rather than its response info.
                ecpm = if (!ecpmCalculator.interstitialEnabled) {
                    null
                } else {
                    ecpmCalculator.logger.logDebug(LogMessageProvider(11))
                    ecpmCalculator.readEcpmFromList(
                        rewardedAd, listOf(
                            "zzb",
                            "zza",
                            "b",
                            "i",
                            "b",
                            "a"
                        )
                    )
                }
            }
            // The search runs last because it walks the whole object graph, and it returns null at
            // once when searching is disabled.
            if (ecpm == null) {
                ecpm = ecpmCalculator.searchEcpmInResponse(rewardedAd.responseInfo)
            }
            val duration = System.currentTimeMillis() - start
            ecpmCalculator.logger.logDebug(EcpmReadingResultMessage(ecpm, duration, 2))
            ecpm
        } catch (e: Exception) {
            // Failures from the search, such as a missing "zzd" field, reach this catch and are
            // logged as warnings.
            ecpmCalculator.logger.logWarning(AdLoadLogMessage(13, rewardedAd, e))
            null
        }
}
