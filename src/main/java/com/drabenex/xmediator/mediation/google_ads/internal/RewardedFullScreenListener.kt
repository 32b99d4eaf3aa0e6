/*
 * Relays full-screen events of a shown Google rewarded ad to the mediation layer.
 * GoogleRewardedAdapter2.onShowed registers one instance. Click, dismiss, show-failure, impression
 * and shown events are each logged and passed, with the adapter, to the matching
 * GoogleAdsErrorMapper notifier. Rewards do not pass through here; they arrive through the
 * callback given to show.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class RewardedFullScreenListener(
    private val adapter: GoogleRewardedAdapter2
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        adapter.logger.debug {
            "Event: onAdClicked"
        }

        GoogleAdsErrorMapper.notifyClicked(adapter, adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.debug {
            "Event: onAdDismissedFullScreenContent"
        }

        GoogleAdsErrorMapper.notifyDismissed(adapter, adapter.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adapter.logger.error {
            "onAdFailedToShowFullScreenContent " +
                    "Event: onAdFailedToShowFullScreenContent -> $adError"
        }

        // Only adError.code reaches ShowFailed; the rest of the AdError is only logged.
        GoogleAdsErrorMapper.notifyShowFailed(
            adapter,
            AdapterShowError.ShowFailed(adapterCode = adError.code),
            adapter.logger
        )
    }

    override fun onAdImpression() {
        adapter.logger.debug {
            "Event: onAdImpression"
        }

        // Impression info is taken from the adapter's load parameters rather than from the ad.
        GoogleAdsErrorMapper.notifyImpression(adapter, adapter.logger, adapter.loadParams.impressionInfo)
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.debug {
            "Event: onAdShowedFullScreenContent"
        }

        GoogleAdsErrorMapper.notifyShowed(adapter, adapter.logger)
    }
}
