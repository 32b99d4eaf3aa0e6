/*
 * Forwards interstitial ad events from the InterstitialAdListener2 callbacks to the mediation
 * InterstitialAdListener given at construction, logging each event on the ADAPTER_CALLBACK channel
 * first. A load result carries the auction's creative id when there is one. An impression is
 * reported as the ad opening. An expiry is only logged, so the mediation side is never told of it.
 */
package com.ironsource.adapters.bidmachine.interstitial

import aderror.AdError
import com.applovin.impl.a9_2
import com.ironsource.adapters.bidmachine.BidMachineAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.logger.IronLog
import com.mbridge.msdk.video.bt.component.e_2
import interstitialad.InterstitialAd
import interstitialad.InterstitialAdListener2
import io.bidmachine.g1_2
import logging.FormatLogger

internal class BidMachineInterstitialListener(
    private val listener: InterstitialAdListener
) : InterstitialAdListener2 {

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        // A null auctionResult leaves creativeId null through the safe call, which then selects
        // the no-argument success call below.
        val creativeId = (interstitialAd.auctionResult as g1_2?)?.e

        // A null id is passed as an empty string here, so this call always gets a non-null value.
        e_2.A(arrayOf<Any?>(creativeId ?: ""), 1, "creativeId = %s", "format(...)", IronLog.ADAPTER_CALLBACK)

        // Pass the creative id along with the load result when the auction provided one
        if (!creativeId.isNullOrEmpty()) {
            // An empty string counts as absent too, so "" goes to the no-argument overload rather
            // than being sent as a creative id.
            listener.onAdLoadSuccess(
                a9_2.u("creativeId", creativeId)
            )
        } else {
            listener.onAdLoadSuccess()
        }
    }

    override fun onAdLoadFailed(interstitialAd: InterstitialAd, error: AdError) {
        FormatLogger.formatAndLog(arrayOf<Any?>(error.code, error.message), 2,
            "Failed to load, errorCode = %s, errorMessage = %s", "format(...)", IronLog.ADAPTER_CALLBACK)
        // The error type is derived from the same error by BidMachineAdapter.getLoadErrorType,
        // while the raw code and message pass through unchanged.
        listener.onAdLoadFailed(BidMachineAdapter.getLoadErrorType(error), error.code, error.message)
    }

    override fun onAdClicked(interstitialAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onAdImpression(interstitialAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    override fun onAdExpired(interstitialAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    override fun onAdShowFailed(interstitialAd: InterstitialAd, error: AdError) {
        FormatLogger.formatAndLog(arrayOf<Any?>(error.code, error.message), 2,
            "Failed to show, errorCode = %s, errorMessage = %s", "format(...)", IronLog.ADAPTER_CALLBACK)
        // Show failures pass only the code and message, with no error type, unlike load failures.
        listener.onAdShowFailed(error.code, error.message)
    }

    override fun onAdClosed(interstitialAd: InterstitialAd, finished: Boolean) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // The finished flag is dropped, so a close is reported the same way whether or not the ad
        // ran to its end.
        listener.onAdClosed()
    }
}
