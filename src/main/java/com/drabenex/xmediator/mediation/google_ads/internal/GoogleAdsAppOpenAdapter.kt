/*
 * Bridges the mediation core's app open lifecycle to Google's AppOpenAd. onLoad gets a request
 * from the request builder and starts the SDK load. GoogleAdsAppOpenLoadListener then stores the
 * result in loadedAd and reports it. onShowed attaches GoogleAdsAppOpenCallback before showing.
 * Because loadedAd and loadScope are shared with that listener, onLoad must complete before
 * onShowed can show anything.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application

import com.drabenex.xmediator.core.domain.appopen.AppOpenAdapter
import com.google.android.gms.ads.appopen.AppOpenAd

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

import java.lang.ref.WeakReference

/**
 * Adapter that handles the loading and display requests from xMediator to Google Ads app open ads.
 */
internal class GoogleAdsAppOpenAdapter(
    val loadParams: LoadParams,
    private val activityWeakReference: WeakReference<Activity>,
    private val applicationContext: Application,
    val logger: PrefixedLogger,
    private val adRequestResolver: GoogleAdRequestBuilder,
    val ecpmCalculator: EcpmCalculator,
) : AppOpenAdapter() {
    var loadedAd: AppOpenAd? = null
    /**
     * Set by the load listener only when eCPM reporting is on; it stays null otherwise.
     */
    var loadScope: CoroutineScope? = null

    override fun isReady(): Boolean =
        (loadedAd != null).also { logger.logDebug { "isReady: $it" } }

    override fun onDestroy() {
        logger.logDebug { "onDestroy" }
        loadedAd = null
        // Cancelling stops a pending eCPM wait from reporting a load after the adapter is
        // destroyed.
        loadScope?.cancel()
    }

    override fun onLoad() {
        logger.logDebug { "onLoad" }
        adRequestResolver.load { adRequest ->
            AppOpenAd.load(
                loadParams.resolveContext(activityWeakReference, applicationContext),
                loadParams.adUnitId,
                adRequest,
                GoogleAdsAppOpenLoadListener(this)
            )
        }
    }

    override fun onShowed(activity: Activity) {
        logger.logDebug { "onShowed" }
        loadedAd?.fullScreenContentCallback = GoogleAdsAppOpenCallback(this@GoogleAdsAppOpenAdapter)
        loadedAd?.setOnPaidEventListener { adValue -> logger.logDebug { "onPaidEvent: ${adValue.valueMicros}" } }
        // Callbacks are attached before show so no show event is missed; with no loaded ad all
        // three calls are skipped and nothing is reported.
        loadedAd?.show(activity)
    }
}
