/*
 * Wraps an AppLovin MAX banner as a loadable, embeddable ad. attachAndLoad builds a MaxBannerView,
 * registers one inner listener for both ad and revenue events, exposes the view and then loads it.
 * Load results go to the BannerLoadListener passed to attachAndLoad, while clicks, revenue and
 * display failures go to showListener. In manualRefresh mode, auto refresh follows the view's own
 * window and visibility callbacks through setAutoRefresh.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.banner.Embeddable
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork

internal class AppLovinBanner(
    private val adUnitId: String,
    private val placement: String?,
    private val bannerSize: BannerSize,
    private val category: Category,
    private val localExtraParams: Map<String, Any>,
    private val autoRefreshEnabled: Boolean,
    private val manualRefresh: Boolean
) :
    Loadable, Embeddable {

    private var bannerListener: BannerLoadListener? = null
    /**
     * Null until attachAndLoad runs, so load, destroy and refresh changes do nothing before then.
     */
    private var bannerView: MaxBannerView? = null
    override var view: View? = null
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware: Boolean = true

    fun describeBid(): String = "bid id:  $adUnitId ad type: Banner"

    fun attachAndLoad(listener: BannerLoadListener) {
        bannerListener = listener
        val type = adTypeFrom(bannerSize)
        MaxBannerView(adUnitId, type).apply {
            val adListener = BannerAdListener()
            setListener(adListener)
            setRevenueListener(adListener)
            placement?.let { setPlacement(it) }
            // This must be set before the refresh branches below, because both branches reach
            // stopAutoRefresh through bannerView.
            bannerView = this
            // In manual mode, setAutoRefresh(false) takes its not-visible branch and stops refresh
            // until a visibility callback restarts it. Otherwise refresh is stopped only when
            // autoRefreshEnabled is false, and view callbacks never change it.
            if (manualRefresh) {
                setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                setAutoRefresh(false)
            } else {
                if (!autoRefreshEnabled) {
                    setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                    XMediatorLogger.debug(category) { "AppLovin disabling auto refresh" }
                    bannerView?.stopAutoRefresh()
                }
            }
            // The owner is linked last, so any view callback before this point is dropped by the
            // null owner.
            owner = this@AppLovinBanner
        }.apply {
            view = bannerView
        }
        load()
    }

    /**
     * Mrec maps to MREC and Tablet to LEADER; every other size uses the standard BANNER format.
     */
    private fun adTypeFrom(bannerSize: BannerSize) =
        when (bannerSize) {
            BannerSize.Mrec -> MaxAdFormat.MREC
            BannerSize.Tablet -> MaxAdFormat.LEADER
            else -> MaxAdFormat.BANNER
        }

    /**
     * Acts only when manualRefresh is set. If autoRefreshEnabled is true and the view is visible,
     * refresh starts. If the view is visible but autoRefreshEnabled is false, nothing changes, so
     * refresh stays stopped. If the view is not visible, refresh stops.
     */
    private fun setAutoRefresh(isVisible: Boolean) {
        if (manualRefresh) {
            if (autoRefreshEnabled && isVisible) {
                XMediatorLogger.debug(category) { "AppLovin enabling auto refresh" }
                bannerView?.startAutoRefresh()
            } else if (!isVisible) {
                XMediatorLogger.debug(category) { "AppLovin disabling auto refresh" }
                bannerView?.stopAutoRefresh()
            }
        }
    }

    /**
     * Load outcomes go to bannerListener, and click, revenue and display-failure events go to the
     * outer showListener. Each event is dropped while its listener is null.
     */
    private inner class BannerAdListener : MaxAdViewAdListener, MaxAdRevenueListener {

        override fun onAdLoaded(ad: MaxAd) {
            XMediatorLogger.info(category) { "Ad loaded" }
            XMediatorLogger.info(Category.waterfall) { "Banner was loaded from server-side adapter." }
            bannerListener?.onLoaded(ad)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            XMediatorLogger.info(category) { "Ad load failed: $error" }
            XMediatorLogger.info(Category.waterfall) { error.waterfallDump() }
            bannerListener?.onLoadFailed(
                AdapterLoadError.RequestFailed(
                    error.code,
                    error.message,
                    error.mediatedNetworkErrorMessage
                )
            )
        }

        override fun onAdDisplayed(ad: MaxAd) {}

        override fun onAdClicked(ad: MaxAd) {
            XMediatorLogger.debug(category) { "Ad clicked" }
            showListener?.onClicked()
        }

        override fun onAdHidden(ad: MaxAd) {}

        override fun onAdCollapsed(ad: MaxAd) {
            XMediatorLogger.debug(category) { "Ad autorefresh or collapsed" }
        }

        override fun onAdExpanded(ad: MaxAd) {
            XMediatorLogger.debug(category) { "Ad expanded" }
        }

        /**
         * Paid revenue is reported as a network impression, with the eCPM from ecpm(ad) and the
         * sub-network name as its only attribute.
         */
        override fun onAdRevenuePaid(ad: MaxAd) {
            XMediatorLogger.info(category) { "On Ad revenue paid" }
            val attr = mapOf(Pair("reported_sub_network", ad.networkName))
            showListener?.onNetworkImpression(AdapterImpressionInfo(ecpm(ad), attr))
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            XMediatorLogger.error(category) { "Ad display failed. Reason: ${error.message} Code: ${error.code}" }
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    error.code,
                    error.message
                )
            )
        }
    }

    override fun destroy() {
        if (XMediatorMaxMediationNetwork.debugEnabled) {
            XMediatorLogger.debug(category) { "Ad lifecycle destroy call happens... $bannerView" }
        }
        bannerView?.destroy()
    }

    /**
     * Local extra parameters are reapplied on each call before loadAd.
     */
    override fun load() {
        localExtraParams.forEach { (key, value) ->
            bannerView?.setLocalExtraParameter(key, value)
        }
        bannerView?.loadAd()
    }

    interface BannerLoadListener {
        fun onLoaded(ad: MaxAd)
        fun onLoadFailed(error: AdapterLoadError.RequestFailed)
    }

    /**
     * Turns window attach, detach and visibility changes into a visible or not-visible flag for
     * the owner's setAutoRefresh.
     */
    class MaxBannerView(adUnitId: String, adFormat: MaxAdFormat) : MaxAdView(adUnitId, adFormat) {
        var owner: AppLovinBanner? = null

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            owner?.setAutoRefresh(true)
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            owner?.setAutoRefresh(false)
        }

        override fun onVisibilityChanged(changedView: View, visibility: Int) {
            super.onVisibilityChanged(changedView, visibility)
            owner?.setAutoRefresh(visibility == VISIBLE)
        }
    }
}
