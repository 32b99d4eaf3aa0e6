/*
 * Handles the result of loading a rewarded ad for a GoogleAdsRewardedAdapter and reports it
 * through the shared report functions. On success the ad is stored on the adapter. When reportEcpm
 * is false the load is reported at once without an ecpm; otherwise it is reported only after an
 * ecpm estimate computed on Dispatchers.Default. A failed load or a failed estimate is reported as
 * RequestFailed.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RewardedLoadCallback(private val adapter: GoogleAdsRewardedAdapter) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adapter.logger.info { "Rewarded ad [${adapter.loadParams.placementId}]: onAdFailedToLoad ${adError.message}" }
        reportLoadFailed(adapter, AdapterLoadError.RequestFailed(adError.code, cause = adError.message), adapter.logger)
    }

    override fun onAdLoaded(ad: RewardedAd) {
        // The ad is stored on the adapter before any report, so it is set whichever branch
        // follows.
        adapter.rewardedAd = ad
        adapter.logger.info { "Rewarded ad [${ad.adUnitId}]: onAdLoaded" }
        if (!adapter.loadParams.reportEcpm) {
            // No ecpm is computed when reportEcpm is false, so null is passed as the value.
            reportLoaded(adapter, ad.responseInfo, adapter.logger, null)
        } else {
            // The load is only reported once the ecpm of the ad has been estimated
            adapter.loadJob = CoroutineScope(Dispatchers.Main).also { scope ->
                scope.launch {
                    when (val rewardedEcpmCalculation = withContext(Dispatchers.Default) {
                        adapter.ecpmCalculator.ecpm(ad)
                    }) {
                        null -> {
                            // A null estimate turns an already loaded ad into a load failure, with
                            // the same code and cause that GoogleAdsRewardedBiddableAd uses.
                            reportLoadFailed(
                                adapter,
                                AdapterLoadError.RequestFailed(100002, cause = "Could not estimate ecpm for ad."),
                                adapter.logger
                            )
                        }
                        else -> {
                            reportLoaded(adapter, ad.responseInfo, adapter.logger, rewardedEcpmCalculation.value)
                        }
                    }
                }
            }
        }
    }
}
