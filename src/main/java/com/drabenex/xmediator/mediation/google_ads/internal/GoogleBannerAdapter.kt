/*
 * Loads and displays a Google Ad Manager banner: load creates the view sized from the banner size,
 * routes its ad events and paid events to one Flags instance, starts ad quality monitoring on the
 * view and then requests an ad. The view is exposed through view, and destroy tears down the
 * underlying ad view.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.lang.ref.WeakReference

/**
 * Expiration handling is delegated to a separate ExpirationRelay instance per adapter.
 */
internal class GoogleBannerAdapter(
    private val bannerSize: BannerSize,
    private val loadParams: AdRequestInfo,
    private val applicationContext: Application,
    private val logger: AdInstanceInfo,
    private val activityRef: WeakReference<Activity>
) : BannerAdapter, Expirable by ExpirationRelay() {

    private var adView: AdManagerAdView? = null
    override var view: View? = null
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware: Boolean = true

    /**
     * One listener object serves as the ad listener, the target of paid events, and the monitor's
     * viewability and click callbacks.
     */
    private val adListener = Flags(this)
    /**
     * Each paid event is passed on with its value and the load's impression parameters.
     */
    private val paidEventListener = OnPaidEventListener { adValue ->
        val managedAdRequestParams = loadParams.impressionParams
        adListener.onImpressionLogged(adValue, adRequestParams = managedAdRequestParams)
    }

    override fun load() {
        logger.logDebug { "load" }
        val context = loadParams.resolveContext(activityRef, applicationContext)
        val adView = AdManagerAdView(context).also {
            this.adView = it
            it.setAdSizes(
                when (bannerSize) {
                    BannerSize.Phone -> AdSize.BANNER
                    BannerSize.Tablet -> AdSize.LEADERBOARD
                    BannerSize.Mrec -> AdSize.MEDIUM_RECTANGLE
                    else -> AdSize.BANNER
                }
            )
            it.adUnitId = loadParams.adUnitId
            it.setAdListener(it.adListener)
            // When set, child views cannot take focus, so the banner's content does not capture
            // focus.
            if (loadParams.blockDescendantFocus) {
                it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
        }
        this.adView?.apply {
            setAdListener(adListener)
            setOnPaidEventListener(paidEventListener)
        }
        // The monitor may be null, in which case no viewability or click monitoring starts.
        val monitor = AdQualityServiceProvider.service.monitor(
            AdQualityAdInfo(
                ad = adView,
                placement = adView.adUnitId,
                adType = AdType.BANNER,
                mediation = AdQualityMediation.ADMANAGER
            )
        )
        monitor?.start(viewabilityCallback = adListener, clickCallback = adListener)
        val builder = AdManagerAdRequest.Builder()
        builder.addRequestExtras(loadParams.extras)
        val requestBuilder = builder.setRequestAgent(loadParams.requestAgent)
        requestBuilder.addConsentExtras(activityRef, loadParams.consent)
        val adRequest = requestBuilder.build()
        this.adView?.loadAd(adRequest)
        // Published only after the ad request has been issued; the view is set whether or not the
        // load later succeeds.
        view = adView
    }

    override fun destroy() {
        logger.logDebug { "destroy" }
        // Destroys the ad view only; view and the listeners keep their current values.
        adView?.destroy()
    }
}
