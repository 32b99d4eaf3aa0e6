/*
 * Forwards Pangle interstitial load and interaction callbacks to the mediation
 * InterstitialAdListener and logs each one. On load, the adapter, reached through a weak
 * reference, also stores the ad and an availability flag before success or failure is reported.
 */
package com.ironsource.adapters.pangle.interstitial

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import java.lang.ref.WeakReference

/**
 * The adapter is held weakly, so once it is collected the adapter updates are skipped but the
 * listener is still notified.
 */
class PangleInterstitialListener(private val listener: InterstitialAdListener, private val adapter: WeakReference<PangleInterstitialAdapter>):
    PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener {

    override fun onAdClicked() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onAdDismissed() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClosed()
    }

    /**
     * Each get() is checked separately, so if the adapter is collected between them, the second
     * update is skipped.
     */
    override fun onAdLoaded(lineItem: PAGInterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        adapter.get()?.setInterstitialAd(lineItem)
        adapter.get()?.setInterstitialAdAvailability(true)
        listener.onAdLoadSuccess()
    }

    override fun onAdShowed() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        IronLog.ADAPTER_CALLBACK.error(String.format("Failed to load - error code = %s, message = %s", errorCode, errorMessage))
        adapter.get()?.setInterstitialAdAvailability(false)
        // 20001 is Pangle's no-fill error code
        val errorType = if (errorCode == 20001) AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL else AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
        // Every code other than 20001 maps to an internal error, and the raw code and message are
        // passed on unchanged.
        listener.onAdLoadFailed(errorType, errorCode, errorMessage)
    }
}
