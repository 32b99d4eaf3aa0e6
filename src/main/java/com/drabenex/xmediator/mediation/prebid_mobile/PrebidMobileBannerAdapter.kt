/*
 * Loads a Prebid Mobile banner and exposes it through the mediation layer's BannerAdapter
 * contract. load resolves an ad-unit configuration and bid response for the banner's width and
 * height, then builds a DisplayView that becomes the exposed view. One DisplayViewListener turns
 * Prebid callbacks into load and show events, so success is reported only when Prebid signals it,
 * not when the view is built. Listeners should be set before load, because every callback uses a
 * nullable safe call and is dropped when the listener is unset.
 */
package com.drabenex.xmediator.mediation.prebid_mobile

import android.content.Context
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileParams
import com.drabenex.xmediator.mediation.prebid_mobile.utils.loggerCategory
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.api.rendering.DisplayView
import org.prebid.mobile.rendering.bidding.listeners.DisplayViewListener

internal class PrebidMobileBannerAdapter(
    val loadParams: PrebidMobileLoadParams,
    val context: Context,
    val bannerSize: BannerSize,
    val logTag: String
) : BannerAdapter {
    override var loadListener: LoadableListener? = null
    override var view: View? = null
    override var showListener: AdapterShowListener? = null
    /**
     * True because impressions come from Prebid's onAdDisplayed callback, which is forwarded as
     * onNetworkImpression below.
     */
    override var networkImpressionAware: Boolean = true
    private var displayView: DisplayView? = null
    /**
     * A single listener object is passed to every DisplayView this adapter builds, so each
     * callback reads whichever loadListener or showListener is assigned when it fires.
     */
    private val listener = object : DisplayViewListener {
        override fun onAdLoaded() {
            XMediatorLogger.info(Category.loggerCategory) { "$logTag onLoad" }
            loadListener?.onLoaded()
        }

        override fun onAdDisplayed() {
            XMediatorLogger.info(Category.loggerCategory) { "$logTag onDisplayed" }
            showListener?.onNetworkImpression()
        }

        // A Prebid failure becomes AdapterLoadError.RequestFailed, named by the exception message,
        // which may be null.
        override fun onAdFailed(exception: AdException) {
            XMediatorLogger.warning(Category.loggerCategory) { "$logTag onAdFailed with error: ${exception.message}" }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorName = exception.message
                )
            )
        }

        override fun onAdClicked() {
            XMediatorLogger.info(Category.loggerCategory) { "$logTag onClicked" }
            showListener?.onClicked()
        }

        override fun onAdClosed() {
            XMediatorLogger.info(Category.loggerCategory) { "$logTag onClosed" }
            showListener?.onDismissed()
        }
    }

    /**
     * The display view is destroyed and the exposed view cleared; listeners stay set.
     */
    override fun destroy() {
        XMediatorLogger.info(Category.loggerCategory) { "$logTag onDestroy" }
        displayView?.destroy()
        displayView = null
        view = null
    }

    /**
     * Parameter resolution reports back through onResult. On success the DisplayView is kept
     * privately so destroy can release it, and is also published as view. On error the resolution
     * error goes to loadListener unchanged.
     */
    override fun load() {
        PrebidMobileParams.createFrom(
            width = bannerSize.width,
            height = bannerSize.height,
            loadParams = loadParams,
            onResult = { result ->
                when (result) {
                    is Either.Success -> {
                        XMediatorLogger.info(Category.loggerCategory) { "$logTag onParamSuccess" }
                        val adUnitConfiguration = result.value.adUnitConfiguration
                        val bidResponse = result.value.bidResponse
                        // Attaching the listener here means this view's onAdLoaded is what
                        // eventually calls loadListener.onLoaded.
                        displayView = DisplayView(
                            context,
                            adUnitConfiguration,
                            bidResponse,
                            listener
                        )
                        view = displayView
                    }

                    is Either.Error -> {
                        XMediatorLogger.warning(Category.loggerCategory) { "$logTag onFailedToResolveAdm with error: ${result.error}" }
                        loadListener?.onFailedToLoad(result.error)
                    }
                }
            },
            shouldUseWebView = true
        )
    }
}
