/*
 * Wraps a GoogleInterstitialAdapterImpl that already holds a bid-won ad and exposes it to the
 * regular load and show flow. Readiness, destroy, show and showListener all go to the wrapped
 * adapter. Show events reported against that adapter therefore reach the listener set here.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class GoogleInterstitialAdapterLoader(
    private val placementId: String,
    private val biddableAd: GoogleInterstitialAdapterImpl,
    private val subNetwork: String?,
    private val bidResponseStore: GoogleBidResponseStore?
) : InterstitialAdapter() {

    override fun isReady(): Boolean = biddableAd.isReady

    override fun onDestroy() {
        biddableAd.destroy()
    }

    override fun onLoad() {
        val ad = bidResponseStore?.bidResponses?.fetch(placementId)
        // When a store exists, a missing entry under placementId fails as ALREADY_USED, and the
        // removal below sends any second onLoad for that placement down this path.
        if (bidResponseStore != null && ad == null) {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    adapterCode = "ALREADY_USED"
                )
            )
        } else {
            val isReadyResult = biddableAd.isReady
            if (isReadyResult) {
                loadListener?.onLoaded(AdapterLoadInfo(subNetwork = subNetwork))
            } else {
                XMediatorLogger.error(GoogleNetworkTags.GOOGLE_C2S_TAG) { "ad did not load" }
                loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
            }
            // The entry is removed whether or not the ad was ready.
            bidResponseStore?.bidResponses?.remove(placementId)
        }
    }

    override fun onShowed(activity: Activity) {
        biddableAd.show(activity)
    }

    override var showListener: AdapterShowListener?
        get() = biddableAd.showListener
        set(value) {
            biddableAd.showListener = value
        }
}
