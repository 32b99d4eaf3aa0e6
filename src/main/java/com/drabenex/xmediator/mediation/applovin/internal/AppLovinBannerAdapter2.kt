/*
 * Builds an AppLovin ad view for one banner, sized from the requested banner size, and starts
 * loading it. The three listeners are created with this adapter and attached to the view before
 * loadNextAd is called, so no callback is missed. `view` stays null until load() runs. Calling
 * destroy() before load() does nothing.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAdSize
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AppLovinBannerAdapter2(
    private val params: AppLovinLoadParams,
    private val bannerSize: BannerSize
) : BannerAdapter {
    private var adView: AppLovinAdView? = null
    private val adLoadListener = AdLoadListener(this)
    private val adViewEventListener = AdViewEventListener(this)
    private val adClickListener = AdClickForwarder(this)

    override var loadListener: LoadableListener? = null
    override var view: View? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware: Boolean = false

    override fun destroy() {
        XMediatorLogger.debug(Category.applovinTag) { "Destroying banner $this" }
        adView?.destroy()
    }

    override fun load() {
        XMediatorLogger.debug(Category.applovinTag) { "Loading banner $this" }
        // Phone maps to BANNER, Tablet to LEADER and Mrec to MREC. For example, Tablet gives
        // LEADER, and any other size falls back to BANNER.
        val applovinBannerSize = when (bannerSize) {
            BannerSize.Phone -> AppLovinAdSize.BANNER
            BannerSize.Tablet -> AppLovinAdSize.LEADER
            BannerSize.Mrec -> AppLovinAdSize.MREC
            else -> AppLovinAdSize.BANNER
        }

        adView = AppLovinAdView(applovinBannerSize, params.zoneId)
            .apply {
                // Gives the new view a unique id before it is attached to a layout.
                id = View.generateViewId()
                setAdLoadListener(adLoadListener)
                setAdViewEventListener(adViewEventListener)
                setAdClickListener(adClickListener)
                loadNextAd()
            }

        // The same ad view is exposed as the banner's view, so the host shows what loads into it.
        view = adView
    }
}
