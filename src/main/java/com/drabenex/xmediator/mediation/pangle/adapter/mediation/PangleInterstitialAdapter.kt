/*
 * Loads and shows a Pangle interstitial for a placement through the InterstitialAdapter lifecycle.
 * onLoad issues an asynchronous request whose callback either reports errors to loadListener, or
 * signals loaded and stores the ad, which makes isReady true. onShowed attaches a listener that
 * forwards shown, clicked and dismissed events to showListener before showing the ad. onDestroy
 * detaches that listener and drops the ad.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.entities.PangleLoadParams
import com.drabenex.xmediator.mediation.pangle.utils.getPangleCategory

class PangleInterstitialAdapter(
    private val pangleLoadParams: PangleLoadParams
) : InterstitialAdapter() {

    internal val adTag = "Interstitial"
    /**
     * Null until a load succeeds and again after onDestroy, and isReady tests exactly this.
     */
    private var interstitialAd: PAGInterstitialAd? = null

    override fun isReady(): Boolean {
        return interstitialAd != null
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.getPangleCategory()) { "$adTag: onDestroy" }

        // Detaching the listener before dropping the reference stops later Pangle callbacks from
        // reaching showListener.
        interstitialAd?.setAdInteractionListener(null)
        interstitialAd = null
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.getPangleCategory()) { "$adTag: load" }

        val request = PAGInterstitialRequest()
        PAGInterstitialAd.loadAd(
            pangleLoadParams.placementId,
            request,
            object : PAGInterstitialAdLoadListener {
                override fun onError(code: Int, message: String) {
                    // The error is reported before it is logged, whereas the banner adapter logs
                    // first.
                    loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(code, errorName = message))
                    XMediatorLogger.warning(Category.getPangleCategory()) {
                        "$adTag: load fail Code: ${code} Message: $message"
                    }
                }

                override fun onAdLoaded(ad: PAGInterstitialAd) {

                    XMediatorLogger.info(Category.getPangleCategory()) { "$adTag: onAdLoaded" }
                    // loadListener hears onLoaded before the ad is stored, so isReady still
                    // returns false during that callback.
                    loadListener?.onLoaded()
                    interstitialAd = ad
                }
            }
        )
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.getPangleCategory()) { "$adTag: show" }

        // With no loaded ad, both this call and the show call below do nothing, so showListener
        // gets no event.
        interstitialAd?.setAdInteractionListener(object : PAGInterstitialAdInteractionListener {
            override fun onAdShowed() {
                XMediatorLogger.debug(Category.getPangleCategory()) { "$adTag: onAdShowed" }
                showListener?.onShowed()
            }

            override fun onAdClicked() {
                XMediatorLogger.debug(Category.getPangleCategory()) { "$adTag: onAdClicked" }
                showListener?.onClicked()
            }

            override fun onAdDismissed() {
                XMediatorLogger.debug(Category.getPangleCategory()) { "$adTag: onAdDismissed" }
                showListener?.onDismissed()
            }

        })

        interstitialAd?.show(activity)
    }

}
