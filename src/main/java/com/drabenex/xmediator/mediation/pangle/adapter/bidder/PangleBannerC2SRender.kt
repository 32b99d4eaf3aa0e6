/*
 * Adapts a Pangle banner assigned from outside to the mediation BannerAdapter: load reports the
 * win with the ad's price, signals loaded, routes interaction callbacks through
 * PangleBannerInteractionListener and exposes the Pangle banner view.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import android.view.View
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener

internal class PangleBannerC2SRender : BannerAdapter {

    /**
     * Must be assigned before load or destroy, which otherwise throw
     * UninitializedPropertyAccessException.
     */
    lateinit var bannerAd: PAGBannerAd
    private var adView: View? = null
    override var loadListener: LoadableListener? = null
    override var networkImpressionAware: Boolean = false
    override var showListener: AdapterShowListener? = null

    override var view: View?
        get() = adView
        set(value) {
            adView = value
        }

    override fun destroy() {
        bannerAd.destroy()
    }

    override fun load() {
        bannerAd.mediaExtraInfo["price"]
            .let { adPrice ->
                with(bannerAd) {
                    // The price is reported only when the extra info holds a Double; a missing key
                    // or any other type, such as an Integer, reports win with null.
                    if (adPrice != null && adPrice is Double) {
                        win(adPrice)
                    } else {
                        win(null)
                    }
                }
            }
        loadListener?.onLoaded()
        bannerAd.setAdInteractionListener(PangleBannerInteractionListener(this))
        adView = bannerAd.bannerView
    }
}
