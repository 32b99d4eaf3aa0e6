/*
 * Reports the result for a banner that `biddableAd` already holds, without sending any new network
 * request. `load` first reserves `placementId` in the optional registry. It then checks the held
 * view and reports exactly one outcome to `biddableAd.loadListener`: loaded, already used, already
 * attached or unexpected. The view, the listeners and `networkImpressionAware` are only
 * pass-throughs to `biddableAd`, so all of this state lives there. Set `loadListener` before
 * calling `load`, because the `?.` calls drop the result when it is null.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * When `placementUsage` is null, neither the reservation check nor the attached-view check runs,
 * so any non-null view reports loaded.
 */
internal class GoogleAdsBannerAdapter2(
    private val placementId: String,
    private val adapterName: String?,
    private val biddableAd: GoogleAdsBannerBiddableAd,
    private val placementUsage: JAdRegistry?
): BannerAdapter {

    override fun load() {
        // Re-enviar el mismo ad es un ERROR
        placementUsage?.let {
            // `tryReserve` returning false makes `load` fail with `ALREADY_USED` and return before
            // the view is checked, so a repeated reservation for the same `placementId` never
            // reports loaded.
            if (!it.registry.tryReserve(placementId)) {
                val listener = biddableAd.loadListener
                listener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "ALREADY_USED"))
                return
            }
        }

        val adView = biddableAd.view
        if (adView != null) {
            // adView ya attached cuenta como error solo si hay registro (indica re-uso real)
            if (placementUsage != null && adView.parent != null) {
                XMediatorLogger.warning(Category.C2S) { "Attempting to reuse an already attached banner ad view" }
                val listener = biddableAd.loadListener
                listener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "ALREADY_ATTACHED"))
            } else {
                val listener = biddableAd.loadListener
                // Success carries no network response info, only `adapterName`, which may itself
                // be null.
                listener?.onLoaded(AdapterLoadInfo(null, adapterName))
            }
        } else {
            // A missing view is reported as `Unexpected`, not as a request failure.
            XMediatorLogger.error(Category.C2S) { "Banner ad view is null" }
            val listener = biddableAd.loadListener
            listener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
    }

    override fun destroy() { biddableAd.destroy() }

    /**
     * Each setter writes into `biddableAd`, so a value set through this adapter is seen by
     * `biddableAd` and the reverse.
     */
    override var view: View? get() = biddableAd.view; set(value) { biddableAd.view = value }

    override var loadListener: LoadableListener? get() = biddableAd.loadListener; set(value) { biddableAd.loadListener = value }

    override var showListener: AdapterShowListener? get() = biddableAd.showListener; set(value) { biddableAd.showListener = value }

    override var networkImpressionAware: Boolean get() = biddableAd.networkImpressionAware; set(value) { biddableAd.networkImpressionAware = value }
}
