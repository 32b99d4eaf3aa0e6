/*
 * Wraps a prebuilt banner request in the mediation BannerAdapter contract. load() builds a
 * BannerView on the application context, publishes it through view, attaches one shared listener
 * and starts the request. The listener turns SDK callbacks into calls on loadListener (load
 * result) and showListener (impression, click, show failure). Each listener is read when its
 * callback fires, so events that arrive while it is null are dropped, not queued. destroy()
 * releases the request and the last created view, then clears view.
 */
package com.drabenex.xmediator.mediation.stack.adapter.mediation

import android.app.Application
import android.content.Context
import android.view.View
import io.bidmachine.banner.BannerListener
import io.bidmachine.banner.BannerRequest
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.stack.utils.loggerCategory
import io.bidmachine.utils.BMError as AdError
import io.bidmachine.banner.BannerView

internal class StackBannerAdapter(
    private val bannerRequest: BannerRequest,
    applicationContext: Application
) : BannerAdapter {

    /**
     * Read inside onAdLoaded and onAdLoadFailed at callback time, so it can be set after load() as
     * long as it is set before the SDK answers.
     */
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware: Boolean = true
    /**
     * Set to the new BannerView inside load() before loading starts; destroy() sets it back to
     * null.
     */
    override var view: View? = null

    /**
     * Stored as a plain Context so every BannerView is built on the application context rather
     * than an Activity.
     */
    private val context: Context = applicationContext
    /**
     * A single instance serves every BannerView this adapter creates, so callbacks from any of
     * them reach the same listeners.
     */
    private val listener = object : BannerListener {

        override fun onAdLoaded(ad: BannerView) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdLoaded" }
            // A null auctionResult passes null to onLoaded.
            loadListener?.onLoaded(bannerRequest.auctionResult?.creativeId)
        }

        override fun onAdLoadFailed(ad: BannerView, error: AdError) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdLoadFailed: ${error.message}" }
            // The SDK error code and message are passed on as the adapter code and error name of
            // the load failure.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.code, errorName = error.message))
        }

        override fun onAdImpression(ad: BannerView) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdImpression" }
            // Only the network impression is forwarded here; no onShowed call is made for banners.
            showListener?.let {
                it.onNetworkImpression()
            }
        }

        override fun onAdClicked(ad: BannerView) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdClicked" }
            showListener?.onClicked()
        }

        override fun onAdExpired(ad: BannerView) {
            // Expiry is only logged; neither loadListener nor showListener hears about it.
            XMediatorLogger.warning(Category.loggerCategory) { "${this@StackBannerAdapter.javaClass.simpleName} Ad is expired" }
        }

        override fun onAdShowFailed(ad: BannerView, error: AdError) {
            XMediatorLogger.error(Category.loggerCategory) { "onAdShowFailed: ${error.message}" }
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    adapterCode = error.code,
                    errorName = error.message
                )
            )
        }
    }
    /**
     * Holds the view from the latest load() so destroy() can release it; null before the first
     * load.
     */
    private var bannerView: BannerView? = null

    override fun destroy() {
        // The request is destroyed first, then the view, which is null-safe if load() never ran.
        bannerRequest.destroy()
        bannerView?.destroy()
        view = null
    }

    override fun load() {
        // Inside apply the order is: publish view, attach the listener, then load, so the listener
        // is in place before any callback from this request.
        bannerView = BannerView(context).apply {
            view = this
            setListener(listener)
            load(bannerRequest)
        }
    }
}
