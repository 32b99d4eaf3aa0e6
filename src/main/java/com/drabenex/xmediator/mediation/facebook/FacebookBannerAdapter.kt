/*
 * Wraps a network AdView behind the mediation BannerAdapter interface. load builds a new AdView
 * from the placement and optional bid payload, exposes it through view at once, and starts a
 * request whose callbacks all go to adListener. That listener forwards load success or failure to
 * loadListener, and clicks and impressions to showListener. destroy releases whichever AdView the
 * most recent load created.
 */
package com.drabenex.xmediator.mediation.facebook

import android.content.Context
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.facebook.utils.getLoggerCategory
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView

internal class FacebookBannerAdapter(
    applicationContext: Context,
    val params: FacebookLoadParams
) : BannerAdapter {

    override var view: View? = null
    override var showListener: AdapterShowListener? = null
    override var loadListener: LoadableListener? = null
    /**
     * Set to true; impressions reach showListener through onNetworkImpression, called from
     * onLoggingImpression in adListener.
     */
    override var networkImpressionAware = true
    private val context = applicationContext
    /**
     * Null until load runs; each load call replaces it with a new instance.
     */
    private var adView: AdView? = null

    override fun destroy() {
        XMediatorLogger.debug(Category.getLoggerCategory()) { "destroying banner" }
        // The safe call makes destroy do nothing when load was never called.
        adView?.destroy()
    }

    override fun load() {
        XMediatorLogger.debug(Category.getLoggerCategory()) { "loading banner" }
        val placementId = params.placementId
        val payload = params.payload

        adView = AdView(context, placementId, payload).also { adView ->
            view = adView
            XMediatorLogger.debug(Category.getLoggerCategory()) { "load adapter on ${adView.hashCode()}" }

            val adRequest = adView.buildLoadAdConfig()
                .withAdListener(adListener)
                .also { if (payload != null) it.withBid(payload) }
                .build()

            adView.loadAd(adRequest)
        }
    }

    /**
     * Property initializers run at construction, so this listener exists before load can use it,
     * and one instance serves every AdView this adapter creates.
     */
    private val adListener = object : AdListener {
        override fun onAdLoaded(ad: Ad) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "banner loaded" }
            loadListener?.onLoaded(AdapterLoadInfo())
        }

        override fun onError(ad: Ad?, error: AdError) {

            XMediatorLogger.info(Category.getLoggerCategory()) { "error with facebook banner ad: ${error.errorMessage}"}

            // Only the network error code is passed on; the error message is only logged.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.errorCode))
        }

        override fun onAdClicked(ad: Ad?) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "banner clicked" }
            showListener?.onClicked()
        }

        override fun onLoggingImpression(ad: Ad?) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "banner impression" }
            showListener?.onNetworkImpression()
        }
    }
}
