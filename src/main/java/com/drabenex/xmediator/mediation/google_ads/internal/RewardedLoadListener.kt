/*
 * Receives the outcome of the RewardedAd.load call started in GoogleRewardedAdapter2.onLoad. On
 * success it keeps the ad on the adapter and reports it loaded. On failure it reports a
 * RequestFailed built from the LoadAdError.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedLoadListener(
    private val adapter: GoogleRewardedAdapter2
) : RewardedAdLoadCallback() {

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        // Assigned before notifyLoaded so the adapter is already ready when the loaded event is
        // handled.
        adapter.rewardedAd = rewardedAd

        adapter.logger.info {
            GoogleAdsErrorMapper.describeResponseInfo(rewardedAd.responseInfo)
        }

        GoogleAdsErrorMapper.notifyLoaded(
            adapter,
            rewardedAd.responseInfo,
            adapter.logger,
            null
        )
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adapter.logger.info {
            "onFailedToLoad ${adError.code}"
        }

        // The message maps to errorName and the code to adapterCode. Nothing is stored, so
        // rewardedAd stays unchanged.
        GoogleAdsErrorMapper.notifyLoadFailed(
            adapter,
            AdapterLoadError.RequestFailed(
                errorName = adError.message,
                adapterCode = adError.code
            ),
            adapter.logger
        )
    }
}
