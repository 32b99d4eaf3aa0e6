/*
 * Loads a Pangle banner for a placement at the mediator's requested size and exposes its view to
 * the mediation layer. load starts an asynchronous request whose callback either reports an error
 * to loadListener, or signals loaded, wires click and dismiss events to showListener and stores
 * the ad and its view. destroy releases the stored ad and clears the view, so a view exists only
 * after a successful load and before destroy.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation

import android.view.View
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.entities.PangleLoadParams
import com.drabenex.xmediator.mediation.pangle.utils.getPangleCategory

internal class PangleBannerAdapter(
    private val pangleLoadParams: PangleLoadParams,
    private val bannerSize: BannerSize
) : BannerAdapter {
    val adTag = "Banner"
    /**
     * Set only by the successful load callback, and used by destroy to release the native ad.
     */
    private var bannerAd: PAGBannerAd? = null

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    override var networkImpressionAware = false

    override fun load() {
        XMediatorLogger.debug(Category.getPangleCategory()) { "$adTag: load" }

        // Width and height pass straight through from BannerSize, so a 320x50 size becomes
        // PAGBannerSize(320, 50).
        val request = PAGBannerRequest(PAGBannerSize(bannerSize.width, bannerSize.height))

        PAGBannerAd.loadAd(pangleLoadParams.placementId, request, object : PAGBannerAdLoadListener {

            override fun onError(code: Int, message: String) {
                XMediatorLogger.warning(Category.getPangleCategory()) {
                    "$adTag: load fail Code: ${code} Message: $message"
                }
                // The Pangle message becomes the error name, alongside the numeric code.
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(code, errorName = message))
            }

            override fun onAdLoaded(ad: PAGBannerAd) {
                XMediatorLogger.info(Category.getPangleCategory()) { "$adTag: onAdLoaded" }
                // loadListener is notified before view and bannerAd are assigned below.
                loadListener?.onLoaded()

                ad.setAdInteractionListener(object : PAGBannerAdInteractionListener {

                    // Showing is only logged, and showListener.onShowed is not called for banners.
                    override fun onAdShowed() {
                        XMediatorLogger.debug(Category.getPangleCategory()) { "$adTag: onAdShowed" }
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
                view = ad.bannerView
                bannerAd = ad
            }
        })
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.getPangleCategory()) { "$adTag: onDestroy" }

        bannerAd?.destroy()
        // Clearing view drops the mediation layer's handle to the banner view.
        view = null
    }

}
