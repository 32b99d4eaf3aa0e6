/*
 * Adapts an AppLovinBanner to the mediation BannerAdapter contract by forwarding destroy and
 * listener access to the wrapped banner. Loading goes through attachAndLoad with a one-off
 * callback. That callback turns the SDK result into a load-listener event and then refreshes the
 * exposed view.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.view.View
import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class MaxBannerAdapter(
    private val banner: AppLovinBanner
) : BannerAdapter {

    override fun destroy() {
        banner.destroy()
    }

    /**
     * Captured once when the adapter is built, then reassigned from banner.view after each
     * successful load, so callers see the view the banner holds at that point.
     */
    override var view: View? = banner.view

    override var loadListener: LoadableListener?
        get() = banner.loadListener

        set(value) {
            banner.loadListener = value
        }

    override var showListener: AdapterShowListener?
        get() = banner.showListener

        set(value) {
            banner.showListener = value
        }

    /**
     * Read from the banner once at construction; setting it later changes only this adapter's own
     * field, not the banner's.
     */
    override var networkImpressionAware: Boolean = banner.networkImpressionAware

    override fun load() {
        val listener = object : AppLovinBanner.BannerLoadListener {
            override fun onLoadFailed(error: AdapterLoadError.RequestFailed) {
                banner.loadListener?.onFailedToLoad(error)
            }

            override fun onLoaded(ad: MaxAd) {
                this@MaxBannerAdapter.banner.loadListener?.onLoaded(
                    AdapterLoadInfo(
                        ad.creativeId,
                        ad.networkName,
                        mapOf("reported_ecpm" to ad.getPrice()),
                    )
                )
                view = banner.view
            }
        }
        banner.attachAndLoad(listener)
    }
}
