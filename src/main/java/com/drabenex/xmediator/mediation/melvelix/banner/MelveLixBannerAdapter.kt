/*
 * Connects a LevelPlay banner view to the mediator's BannerAdapter and Expirable contracts. load()
 * maps the size, builds the view config from MelveLixLoadParams, applies pending APS data, sets
 * autorefresh, attaches the ad-quality monitor and listeners, and then requests the ad. The inner
 * Listener turns LevelPlay callbacks into loadListener and showListener calls. A valid load
 * registers the adapter in MelveLixBannerHandler by auction id, and destroy() removes those
 * entries and releases the view. When the ad-quality monitor blocks an ad, the adapter reports it
 * through expirationListener, which is held inside a ReplayOnceExpirationListener.
 */
package com.drabenex.xmediator.mediation.melvelix.banner

import android.app.Application
import android.view.View
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.melvelix.MelveLixLoadParams
import com.drabenex.xmediator.mediation.melvelix.MelveLixToggles
import com.drabenex.xmediator.mediation.melvelix.aps.MelveLixMediationAPS
import com.drabenex.xmediator.mediation.melvelix.melveLixCategory
import com.drabenex.xmediator.mediation.melvelix.toAdapterExpirationInfo
import com.drabenex.xmediator.mediation.melvelix.toAdapterImpressionInfo
import com.drabenex.xmediator.mediation.melvelix.toExtrasMap
import com.drabenex.xmediator.mediation.melvelix.toMelveLixAdSize
import com.drabenex.xmediator.mediation.melvelix.getEcpm
import com.drabenex.xmediator.mediation.melvelix.isInvalid
import com.drabenex.xmediator.mediation.melvelix.utils.ReplayOnceExpirationListener
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import java.lang.ref.WeakReference

internal class MelveLixBannerAdapter(
    private val application: Application,
    private val bannerSize: BannerSize,
    private val loadParams: MelveLixLoadParams
) : BannerAdapter, Expirable {

    /**
     * The getter and setter of expirationListener delegate to this object, so onAdBlocked can send
     * expiry events through it while the caller's listener lives inside it.
     */
    private val replayOnceExpirationListener: ReplayOnceExpirationListener = ReplayOnceExpirationListener()

    /**
     * One instance serves as both arguments to the ad-quality monitor's start call, so it gets
     * both the banner callbacks and the block notifications.
     */
    private val listener = Listener()

    private var adQualityMonitor: AdQualityAdMonitor? = null
    private var bannerAdView: LevelPlayBannerAdView? = null
    private var bannerListener: LevelPlayBannerAdViewListener? = null
    private var impressionDataListener: LevelPlayImpressionDataListener? = null

    override var expirationListener: AdapterExpirationListener?
        get() = replayOnceExpirationListener.listener
        set(value) {
            replayOnceExpirationListener.listener = value
        }

    override var loadListener : LoadableListener? = null
    override var showListener : AdapterShowListener? = null

    override var view: View? = null

    override var networkImpressionAware = true

    override fun load() {
        val adUnitId = loadParams.adUnitId
        XMediatorLogger.debug(Category.melveLixCategory) { "Loading banner" }

        val adSize = bannerSize.toMelveLixAdSize(application)
        // A null size means there is no LevelPlay equivalent. The load fails right away with
        // InvalidConfiguration, and no view, monitor or listener is created.
        if (adSize == null) {
            XMediatorLogger.warning(Category.melveLixCategory) { "Unsupported banner size" }
            loadListener?.onFailedToLoad(AdapterLoadError.InvalidConfiguration)
            return
        }

        val config =
            LevelPlayBannerAdView.Config.Builder().setAdSize(adSize).apply {
                // Bid floor and placement name are set only when present; otherwise the builder's
                // defaults stay in place.
                loadParams.priceFloor?.let { setBidFloor(it) }
                loadParams.adSpace?.let { setPlacementName(it) }
            }.build()

        // Apply any stored APS response for this slot before the banner loads
        val adView = LevelPlayBannerAdView(application, adUnitId, config)
        // The call runs after the view is built but before loadAd, so the APS data is set before
        // the request goes out. A later load for the same slot gets nothing unless a new response
        // was stored in between.
        MelveLixMediationAPS.setMelveLixAPSNetworkDataFor(loadParams.apsSlotId)

        // The refresh mode is fixed before loadAd is called.
        if (loadParams.enableAutorefresh) {
            XMediatorLogger.debug(Category.melveLixCategory) { "Autorefresh enabled" }
            adView.resumeAutoRefresh()
        } else {
            XMediatorLogger.debug(Category.melveLixCategory) { "Autorefresh disabled" }
            adView.pauseAutoRefresh()
        }

        // The monitor gets the banner view itself, so it watches the same object that loads and
        // displays the ad.
        adQualityMonitor = AdQualityServiceProvider.getService().monitor(
            AdQualityAdInfo(
                ad = adView,
                adUnitId = adUnitId,
                adType = AdType.BANNER,
                mediation = AdQualityMediation.MELVELIX
            )
        )

        (adQualityMonitor?.start(listener, listener) as LevelPlayBannerAdViewListener).also {
            // The view receives whatever start returns, cast to the LevelPlay listener type,
            // instead of Listener directly. A reference is kept in bannerListener.
            bannerListener = it
            adView.setBannerListener(it)
        }

        // The impression listener is attached only while MelveLixToggles.rewardedEnabled is set;
        // otherwise no network impression reaches showListener.
        if (MelveLixToggles.rewardedEnabled) {
            ImpressionDataListener().also {
                impressionDataListener = it
                adView.setImpressionDataListener(it)
            }
        }

        // view is what the mediator reads to display the banner. It is assigned before loadAd, so
        // it is already set when load callbacks arrive.
        bannerAdView = adView
        view = adView
        adView.loadAd()
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.melveLixCategory) { "Destroying banner" }
        val adapters = MelveLixBannerHandler.adapters
        // Every auction id whose weak reference points to this adapter is removed. One adapter can
        // have several entries if it loaded more than once, for example with autorefresh.
        for (entry in adapters.entries) {
            if (entry.value.get() == this) {
                adapters.remove(entry.key)
            }
        }
        bannerAdView?.destroy()
        // This uses the same toggle as load(), so the listener is cleared only in the case where
        // one was attached.
        if (MelveLixToggles.rewardedEnabled) {
            impressionDataListener = null
            bannerAdView?.setImpressionDataListener(null)
        }
        // Only the view reference is cleared; the monitor and the listener fields stay set.
        bannerAdView = null
    }

    private inner class ImpressionDataListener : LevelPlayImpressionDataListener {
        override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
            XMediatorLogger.info(Category.melveLixCategory) { "onImpressionSuccess: $impressionData" }
            // Each impression is converted with toAdapterImpressionInfo and forwarded. With no
            // showListener, nothing happens.
            showListener?.onNetworkImpression(impressionData.toAdapterImpressionInfo())
        }
    }

    private inner class Listener : LevelPlayBannerAdViewListener, AdQualityAdMonitorListener {
        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            // An invalid ad is reported as RequestFailed with code 100301 and message
            // "invalid_ad". It is never registered in MelveLixBannerHandler.
            if (adInfo.isInvalid) {
                XMediatorLogger.error(Category.melveLixCategory) {
                    "${this@MelveLixBannerAdapter} onAdLoaded with invalid ad: $adInfo"
                }
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(100301, "invalid_ad"))
            } else {
                XMediatorLogger.info(Category.melveLixCategory) { "onAdLoaded: $adInfo" }
                // Registered by auctionId only after a valid load; the WeakReference keeps
                // MelveLixBannerHandler from holding the adapter alive.
                MelveLixBannerHandler.adapters[adInfo.auctionId] = WeakReference(this@MelveLixBannerAdapter)
                // The load info carries the ad network name from adInfo and extras built from its
                // eCPM; the first argument is null.
                loadListener?.onLoaded(AdapterLoadInfo(null, adInfo.adNetwork, adInfo.getEcpm().toExtrasMap()))
            }
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            XMediatorLogger.info(Category.melveLixCategory) { "onAdLoadFailed: $error" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.errorCode, error.errorMessage))
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            // Display only logs; onShowed is reported from onAdExpanded instead.
            XMediatorLogger.debug(Category.melveLixCategory) { "onAdDisplayed: $adInfo" }
        }

        override fun onAdExpanded(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.melveLixCategory) { "onAdExpanded: $adInfo" }
            // Expand maps to onShowed and collapse maps to onDismissed, so a banner that never
            // expands produces neither event.
            showListener?.onShowed()
        }

        override fun onAdCollapsed(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.melveLixCategory) { "onAdCollapsed: $adInfo" }
            showListener?.onDismissed()
        }

        override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
            XMediatorLogger.debug(Category.melveLixCategory) { "onAdDisplayFailed: $error, $adInfo" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.errorCode, error.errorMessage))
        }

        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.melveLixCategory) { "onAdClicked: $adInfo" }
            showListener?.onClicked()
        }

        override fun onAdLeftApplication(adInfo: LevelPlayAdInfo) {
            // Leaving the application only logs; no listener is called.
            XMediatorLogger.debug(Category.melveLixCategory) { "onAdLeftApplication: $adInfo" }
        }

        override fun onAdBlocked(ad: AdQualityAdInfo, blockedInfo: AdQualityAdBlockedInfo) {
            XMediatorLogger.info(Category.melveLixCategory) { "onAdBlocked: $ad, $blockedInfo" }
            // A blocked ad is reported as an expiration built from the block info, not as a show
            // failure.
            replayOnceExpirationListener.onExpired(blockedInfo.toAdapterExpirationInfo())
        }
    }
}
