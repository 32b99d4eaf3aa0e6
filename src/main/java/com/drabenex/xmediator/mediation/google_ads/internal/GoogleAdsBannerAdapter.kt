/*
 * Adapts a biddable Google banner ad to the mediator's BannerAdapter contract by forwarding the
 * view, both listeners and the impression flag straight to biddableAd, so the adapter holds no
 * state beyond its constructor values. load() requests nothing from the network. It reports on the
 * view biddableAd already holds, after checking that the placement can still be claimed when a
 * registry is present. destroy() is delegated to biddableAd.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class GoogleAdsBannerAdapter(
    val placementId: String,
    val networkName: String?,
    val biddableAd: GoogleAdsBannerBiddableAd,
    val adCache: BidErrorRegistry?
) : BannerAdapter {

    override var view: View?
        get() = biddableAd.view
        set(value) {
            biddableAd.view = value
        }

    override var loadListener: LoadableListener?
        get() = biddableAd.loadListener
        set(value) {
            biddableAd.loadListener = value
        }

    override var showListener: AdapterShowListener?
        get() = biddableAd.showListener
        set(value) {
            biddableAd.showListener = value
        }

    override fun load() {
        // A cached placement can only be claimed once.
        if (adCache != null && !adCache.errorListeners.claim(placementId)) {
            // With no load listener set, this failure is dropped and load still returns early.
            biddableAd.loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(null, "ALREADY_USED")
            )
            return
        }
        // The view is read into a local because a property with a custom getter cannot be
        // smart-cast, and both checks must see the same object.
        val bannerView = biddableAd.view
        if (bannerView != null) {
            // The parent check runs only when a registry is given; without one, a view that is
            // already attached still reports as loaded.
            if (adCache != null && bannerView.parent != null) {
                XMediatorLogger.warning(GOOGLE_C2S_TAG) { "AdView is already attached to a parent" }
                biddableAd.loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(null, "ALREADY_ATTACHED")
                )
                return
            }
            // Success carries only the network name, with null as the first value.
            biddableAd.loadListener?.onLoaded(AdapterLoadInfo(null, networkName))
        } else {
            // A missing view is an unexpected state rather than a request failure.
            XMediatorLogger.error(GOOGLE_C2S_TAG) { "AdView is not available" }
            biddableAd.loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
    }

    override var networkImpressionAware: Boolean
        get() = biddableAd.networkImpressionAware
        set(value) {
            biddableAd.networkImpressionAware = value
        }

    override fun destroy() {
        biddableAd.destroy()
    }

}
