/*
 * Forwards rewarded ad events from RewardedAdListener callbacks to the RewardedVideoAdListener
 * given at construction, logging each event on ADAPTER_CALLBACK first. Load, click, show-failure,
 * reward and close events map one to one, and an impression is reported as onAdOpened. Unlike the
 * interstitial listener, an expiry is reported to the mediation side as a load failure.
 */
package com.ironsource.adapters.bidmachine.rewarded

import aderror.AdError
import com.applovin.impl.a9_2
import com.ironsource.adapters.bidmachine.BidMachineAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.mbridge.msdk.video.bt.component.e_2
import io.bidmachine.g1_2
import logging.FormatLogger
import rewardedad.RewardedAd
import rewardedad.RewardedAdListener

internal class BidMachineRewardedListener(
    private val listener: RewardedVideoAdListener
) : RewardedAdListener {

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        // A null auctionResult gives a null creativeId, and the empty-string fallback is then
        // passed to the call below.
        val creativeId = (rewardedAd.auctionResult as g1_2?)?.e

        e_2.A(arrayOf<Any?>(creativeId ?: ""), 1, "creativeId = %s", "format(...)", IronLog.ADAPTER_CALLBACK)

        // Pass the creative id along with the load result when the auction provided one
        if (!creativeId.isNullOrEmpty()) {
            // A null or empty id both fall through to the no-argument overload, so only a
            // non-empty id is attached.
            listener.onAdLoadSuccess(
                a9_2.u("creativeId", creativeId)
            )
        } else {
            listener.onAdLoadSuccess()
        }
    }

    override fun onAdLoadFailed(rewardedAd: RewardedAd, error: AdError) {
        FormatLogger.formatAndLog(arrayOf<Any?>(error.code, error.message), 2,
            "Failed to load, errorCode = %s, errorMessage = %s", "format(...)", IronLog.ADAPTER_CALLBACK)
        // The error type comes from BidMachineAdapter.getLoadErrorType, and the original code and
        // message are kept as they are.
        listener.onAdLoadFailed(BidMachineAdapter.getLoadErrorType(error), error.code, error.message)
    }

    override fun onAdClicked(rewardedAd: RewardedAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onAdImpression(rewardedAd: RewardedAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    override fun onAdExpired(rewardedAd: RewardedAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // Expiry brings no AdError, so a fixed internal type, code 1001 and the message "Ad
        // expired" are sent. They go through the load-failure path even though a load had
        // succeeded before.
        listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
            1001, "Ad expired")
    }

    override fun onAdShowFailed(rewardedAd: RewardedAd, error: AdError) {
        FormatLogger.formatAndLog(arrayOf<Any?>(error.code, error.message), 2,
            "Failed to show, errorCode = %s, errorMessage = %s", "format(...)", IronLog.ADAPTER_CALLBACK)
        // Only the code and message are forwarded here, with no error type, unlike in
        // onAdLoadFailed.
        listener.onAdShowFailed(error.code, error.message)
    }

    override fun onAdRewarded(rewardedAd: RewardedAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // The reward is forwarded whenever the source signals it, separately from the close event.
        listener.onAdRewarded()
    }

    override fun onAdClosed(rewardedAd: RewardedAd, finished: Boolean) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // The finished flag is ignored, so an early close and a completed one look the same to the
        // mediation listener.
        listener.onAdClosed()
    }
}
