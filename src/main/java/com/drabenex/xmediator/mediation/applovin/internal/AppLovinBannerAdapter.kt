/*
 * Wraps an AppLovinAdView as a BannerAdapter. load() picks an AppLovin size from the BannerSize,
 * builds the view for the zone, attaches three listeners and starts the request. The listeners are
 * fields created at construction, so they already exist when load() attaches them. They forward
 * load results to loadListener, and clicks, full-screen open and close, and display failures to
 * showListener. A callback that fires while the matching listener is null is dropped.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AppLovinBannerAdapter(
    private val loadParams: AppLovinLoadParams,
    private val bannerSize: BannerSize,
) : BannerAdapter {

    override var networkImpressionAware = false

    private var adView: AppLovinAdView? = null

    override var loadListener: LoadableListener? = null

    override var showListener: AdapterShowListener? = null

    override var view: View? = null

    override fun load() {
        XMediatorLogger.debug(Category.appLovin) { "[AdMob] Banner loading" }
        // Phone maps to BANNER, Tablet to LEADER and Mrec to MREC. Any other BannerSize case, such
        // as an adaptive one, falls back to BANNER.
        val appLovinAdSize = when (bannerSize) {
            BannerSize.Phone -> AppLovinAdSize.BANNER
            BannerSize.Tablet -> AppLovinAdSize.LEADER
            BannerSize.Mrec -> AppLovinAdSize.MREC
            else -> AppLovinAdSize.BANNER
        }

        // All three listeners are attached before loadNextAd, so every callback for this request
        // finds them in place. generateViewId gives the view an id that does not clash with others
        // in the hierarchy.
        adView = AppLovinAdView(appLovinAdSize, loadParams.zoneId).apply {
            id = View.generateViewId()
            setAdLoadListener(adLoadListener)
            setAdViewEventListener(adViewEventListener)
            setAdClickListener(adClickListener)
            loadNextAd()
        }
        // view is published right after the request starts, before adReceived, so the host may get
        // a view with no ad in it yet. Before load() it is null.
        view = adView
    }

    private val adLoadListener = object : AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.appLovin) { "[AdMob Banner] AdLoaded: \"${ad.zoneId}\"" }
            // A successful load reports an AdapterLoadInfo with default values.
            loadListener?.onLoaded(AdapterLoadInfo())
        }

        override fun failedToReceiveAd(errorCode: Int) {
            XMediatorLogger.debug(Category.appLovin) { "[AdMob Banner] Failed: errorCode: $errorCode" }
            // The AppLovin error code is passed through unchanged inside RequestFailed.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode))
        }
    }

    private val adClickListener = AppLovinAdClickListener {
        XMediatorLogger.debug(Category.appLovin) { "[AdMob Banner] Clicked" }
        showListener?.onClick()
    }

    private val adViewEventListener = object : AppLovinAdViewEventListener {
        override fun adClosedFullscreen(ad: AppLovinAd, adView: AppLovinAdView) {
            XMediatorLogger.debug(Category.appLovin) { "[AdMob Banner] Closed: \"${ad.zoneId}\"" }
            showListener?.onDismissed()
        }

        override fun adFailedToDisplay(
            ad: AppLovinAd,
            adView: AppLovinAdView,
            code: AppLovinAdViewDisplayErrorCode,
        ) {
            // The display error code is only logged; ShowFailed carries none of it.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed())
            XMediatorLogger.warning(Category.appLovin) { "[AdMob Banner] Error: $code" }
        }

        // Leaving the app is only logged and reaches no listener.
        override fun adLeftApplication(ad: AppLovinAd, adView: AppLovinAdView) {
            XMediatorLogger.debug(Category.appLovin) { "[AdMob Banner] Left: \"${ad.zoneId}\"" }
        }

        override fun adOpenedFullscreen(ad: AppLovinAd, adView: AppLovinAdView) {
            XMediatorLogger.debug(Category.appLovin) { "[AdMob Banner] Opened: \"${ad.zoneId}\"" }
            showListener?.onShowed()
        }
    }

    /**
     * Destroys the AppLovin view if load() created it, and does nothing before load(). The adView
     * and view fields still hold their references afterwards.
     */
    override fun destroy() {
        XMediatorLogger.debug(Category.appLovin) { "[AdMob Banner] Destroyed" }
        adView?.destroy()
    }
}
