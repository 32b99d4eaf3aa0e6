/*
 * Drives the display of an interstitial that a Pangle bid has already loaded. onLoad reports the
 * price to the ad as the win and signals load right away. onShowed attaches an interaction
 * listener that forwards shown, clicked and dismissed events to showListener, and then shows the
 * ad. onDestroy detaches that listener.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.pangleC2sCategory

internal class PangleInterstitialC2SRender(
    private val interstitialAd: PAGInterstitialAd
) : InterstitialAdapter() {

    val bidType = "Interstitial"

    /**
     * The ad object is handed in already loaded, so no readiness check is made.
     */
    override fun isReady() = true

    override fun onLoad() {
        // Report the bid price back to Pangle as the winning one
        val responsePrice = interstitialAd.mediaExtraInfo["price"]
        // A missing or non-Double price is passed to win as null.
        interstitialAd.win(responsePrice as? Double)

        loadListener?.onLoaded()
    }

    override fun onShowed(activity: Activity) {
        // The listener is attached before show, so events from this show reach it.
        interstitialAd.setAdInteractionListener(object : PAGInterstitialAdInteractionListener {

            override fun onAdShowed() {
                XMediatorLogger.debug(Category.pangleC2sCategory) {
                    "$bidType Exposed"
                }

                showListener?.onShowed()
            }

            override fun onAdClicked() {

                XMediatorLogger.debug(Category.pangleC2sCategory) {
                    "$bidType Clicked"
                }

                showListener?.onClicked()
            }

            override fun onAdDismissed() {
                XMediatorLogger.debug(Category.pangleC2sCategory) {
                    "$bidType Closed"
                }
                showListener?.onDismissed()
            }
        })

        interstitialAd.show(activity)
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.pangleC2sCategory) { "$bidType Destroyed" }

        // Detaching the listener stops later ad events from reaching showListener after destroy.
        interstitialAd.setAdInteractionListener(null)
    }
}
