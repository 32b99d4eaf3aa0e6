package com.ironsource.adapters.vungle.interstitial

import com.ironsource.adapters.vungle.VungleAdapter
import com.ironsource.mediationsdk.logger.IronLog
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError

/**
 * Forwards Vungle interstitial callbacks to the mediation listener; onAdStart and
 * onAdLeftApplication only log.
 */
class VungleInterstitialListener(
    private val listener: com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
) : InterstitialAdListener {

    /**
     * Called when an ad failed to load.
     *
     * @param baseAd   The ad that failed to load.
     * @param adError The error that caused the failure.
     */
    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        IronLog.ADAPTER_CALLBACK.verbose(
            String.format(
                "Failed to load, errorCode = %s, errorMessage = %s",
                adError.code,
                adError.errorMessage
            )
        )
        // The load error type is worked out by VungleAdapter from the Vungle error; show failures
        // pass only code and message.
        listener.onAdLoadFailed(
            VungleAdapter.getLoadErrorType(adError),
            adError.code,
            adError.errorMessage
        )
    }

    /**
     * Called when an ad failed to play.
     *
     * @param baseAd   The ad that failed to play.
     * @param adError The error that caused the failure.
     */
    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        IronLog.ADAPTER_CALLBACK.verbose(
            String.format(
                "Failed to play, errorCode = %s, errorMessage = %s",
                adError.code,
                adError.errorMessage
            )
        )
        listener.onAdShowFailed(adError.code, adError.errorMessage)
    }

    /**
     * Called when an ad is successfully loaded.
     *
     * @param baseAd The ad that has successfully loaded.
     */
    override fun onAdLoaded(baseAd: BaseAd) {
        val creativeId = baseAd.creativeId

        // orEmpty logs a missing ID as blank rather than the text "null".
        IronLog.ADAPTER_CALLBACK.verbose(String.format("creativeId = %s", creativeId.orEmpty()))

        // A null or empty creative ID gives the no-argument success, so the info map never carries
        // a blank "creativeId" entry.
        if (!creativeId.isNullOrEmpty()) {
            val adInfo = mapOf("creativeId" to creativeId)
            listener.onAdLoadSuccess(adInfo)
        } else {
            listener.onAdLoadSuccess()
        }
    }

    /**
     * Called when an ad is shown.
     *
     * @param baseAd The ad is shown.
     */
    override fun onAdStart(baseAd: BaseAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    /**
     * Called when an ad is in impression
     *
     * @param baseAd The ad has been in impression.
     */
    override fun onAdImpression(baseAd: BaseAd) {
        IronLog.ADAPTER_CALLBACK.verbose()

        // The mediation "opened" event is raised on impression, not in onAdStart, so it is sent
        // once the ad has actually been seen.
        listener.onAdOpened()
    }

    /**
     * Called when an ad has been clicked
     *
     * @param baseAd The clicked ad.
     */
    override fun onAdClicked(baseAd: BaseAd) {
        IronLog.ADAPTER_CALLBACK.verbose()

        listener.onAdClicked()
    }

    /**
     * Called when ad leaves application
     *
     * @param baseAd The ad that is played.
     */
    override fun onAdLeftApplication(baseAd: BaseAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    /**
     * Called when an interstitial ad is closed.
     *
     * @param baseAd The ad being closed.
     */
    override fun onAdEnd(baseAd: BaseAd) {
        IronLog.ADAPTER_CALLBACK.verbose()

        listener.onAdClosed()
    }
}
