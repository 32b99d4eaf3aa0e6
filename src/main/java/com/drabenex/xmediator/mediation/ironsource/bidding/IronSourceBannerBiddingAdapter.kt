/*
 * Loads an IronSource bidding banner through BannerAdLoader and exposes the loaded view to the
 * mediation core. load checks that the activity is still alive and that a bidding payload is
 * present, reporting a RequestFailed error for either gap without sending a request. It maps the
 * core banner size to an IronSource AdSize. A single inner Listener receives both loader and view
 * callbacks: on load it stores the view, subscribes to its events and reports the creative id, and
 * clicks and impressions are then forwarded to showListener. destroy tears this down, so the view
 * and its listener must not be used afterwards.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ironsource.IronSourceLoadParams
import com.drabenex.xmediator.mediation.ironsource.utils.getLoggerCategory
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.AdSize
import com.unity3d.ironsourceads.banner.BannerAdLoader
import com.unity3d.ironsourceads.banner.BannerAdLoaderListener
import com.unity3d.ironsourceads.banner.BannerAdRequest
import com.unity3d.ironsourceads.banner.BannerAdView
import com.unity3d.ironsourceads.banner.BannerAdViewListener
import java.lang.ref.WeakReference

/**
 * IronSource banner adapter.
 *
 * @property activityWeakReference A `WeakReference` of the `Activity` in which the banner ad will be displayed; should
 * prevent this Adapter keeping a strong reference to a context that's no longer needed.
 * @property loadParams The metadata needed by IronSource to load the corresponding banner ads.
 * @property bannerSize The size defined for the IronSource ad this Adapter will load.
 */
class IronSourceBannerBiddingAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    private val loadParams: IronSourceLoadParams,
    private val bannerSize: BannerSize
) : BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    /**
     * This adapter reports false here.
     */
    override var networkImpressionAware: Boolean = false

    /**
     * Null until a load succeeds and again after destroy. view points to the same object while it
     * is set.
     */
    private var bannerAdView: BannerAdView? = null
    /**
     * One instance serves as both the load listener and, after loading, the view listener, so both
     * paths reach the same adapter state.
     */
    private val listener = Listener()

    /**
     * The view listener is cleared first, so later callbacks from the old view no longer reach
     * this adapter, then the view is destroyed and both references are dropped.
     */
    override fun destroy() {
        bannerAdView?.listener = null
        bannerAdView?.destroy()
        bannerAdView = null
        view = null
    }

    override fun load() {
        XMediatorLogger.debug(Category.getLoggerCategory()) { "Loading banner" }
        val activity = activityWeakReference.get()
        // The activity may already have been garbage-collected, since only a weak reference is
        // held; in that case no request is made.
        if (activity == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(reason = "MISSING_ACTIVITY"))
            return
        }
        val payload = loadParams.payload
        // The payload is required because this adapter loads only bid responses.
        if (payload == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(reason = "MISSING_PAYLOAD"))
            return
        }
        val instanceId = loadParams.instanceId
        // Unrecognized sizes fall back to the standard banner. For example, Phone and any other
        // size both give AdSize.banner(), while Tablet gives leaderboard.
        val size = when (bannerSize) {
            BannerSize.Mrec -> AdSize.mediumRectangle()
            BannerSize.Phone -> AdSize.banner()
            BannerSize.Tablet -> AdSize.leaderboard()
            else -> AdSize.banner()
        }

        BannerAdLoader
            .loadAd(
                BannerAdRequest.Builder(
                    activity,
                    instanceId,
                    payload,
                    size
                ).build(),
                listener
            )
    }

    /**
     * Click and shown callbacks only arrive after onBannerAdLoaded subscribes this listener to the
     * view.
     */
    private inner class Listener : BannerAdLoaderListener, BannerAdViewListener {

        override fun onBannerAdClicked(bannerAd: BannerAdView) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onBannerAdClicked: $bannerAd" }
            showListener?.onClicked()
        }

        override fun onBannerAdLoadFailed(error: IronSourceError) {
            XMediatorLogger.info(Category.getLoggerCategory()) { "onBannerAdLoadFailed: $error" }
            // Passes along the IronSource error code and message.
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    adapterCode = error.errorCode,
                    errorName = error.errorMessage
                )
            )
        }

        override fun onBannerAdLoaded(bannerAdView: BannerAdView) {
            XMediatorLogger.info(Category.getLoggerCategory()) { "onBannerAdLoaded: $bannerAdView" }
            // Subscribing to the loaded view is what routes clicks and impressions to
            // showListener. destroy clears this subscription again.
            bannerAdView.listener = this
            // The adapter's field is set before loadListener is notified, so view is already
            // available when onLoaded runs.
            this@IronSourceBannerBiddingAdapter.bannerAdView = bannerAdView
            this@IronSourceBannerBiddingAdapter.view = this@IronSourceBannerBiddingAdapter.bannerAdView
            loadListener?.onLoaded(
                AdapterLoadInfo(
                    creativeId = bannerAdView.adInfo.adId
                )
            )
        }

        override fun onBannerAdShown(bannerAd: BannerAdView) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onBannerAdShown: $bannerAd" }
            // This impression signal comes from the IronSource view itself.
            showListener?.onShowed()
        }
    }
}
