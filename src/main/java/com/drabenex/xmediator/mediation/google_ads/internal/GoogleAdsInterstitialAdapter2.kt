/*
 * Exposes a GoogleAdsInterstitialBiddableAd that was already fetched during bidding as an
 * InterstitialAdapter. The show listener, readiness, destroy and show all delegate to the wrapped
 * ad. onLoad only checks that the placement's bid is still in the shared registry and then
 * consumes it, so the same bid cannot be loaded twice.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class GoogleAdsInterstitialAdapter2(
    private val placementId: String,
    private val biddableAd: GoogleAdsInterstitialBiddableAd,
    private val name: String?,
    private val bidCache: SAdRegistry?,
) : InterstitialAdapter() {

    override var showListener: AdapterShowListener?
        get() = biddableAd.showListener
        set(value) {
            biddableAd.showListener = value
        }

    override fun onLoad() {
        // With no registry, every load counts as a bid; otherwise the placement's entry must still
        // be present. For example, a second onLoad after a successful one finds the entry removed
        // and fails with ALREADY_USED.
        val isBids = bidCache == null || bidCache.get(placementId) != null

        if (isBids) {
            if (biddableAd.isReady()) {
                loadListener?.onLoaded(AdapterLoadInfo(adapterName = name))
            } else {
                XMediatorLogger.error(Category.googleAdsC2S) { "C2S interstitial ad is not ready" }
                loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
            }
        } else {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(null, "ALREADY_USED")
            )
            // Returning here skips the removal below, because the entry is already absent.
            return
        }

        // The entry is removed after both the ready and the not-ready outcome, so a failed load
        // also consumes the bid.
        bidCache?.remove(placementId)
    }

    override fun isReady(): Boolean = biddableAd.isReady()
    override fun onDestroy() = biddableAd.destroy()
    override fun onShowed(activity: Activity) = biddableAd.show(activity)
}
