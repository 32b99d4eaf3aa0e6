/*
 * Adapts a Google app open ad to the mediation's app open contract: onLoad builds a request and
 * starts the load, the load callback stores the ad in appOpenAd and notifies, and onShowed
 * attaches event callbacks and shows it. isReady and onShowed both depend on appOpenAd, which
 * onDestroy clears.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.domain.appopen.AppOpenAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import java.lang.ref.WeakReference

internal class GoogleAppOpenAdapter(
    val loadParams: AdRequestInfo,
    private val applicationContext: Application,
    val logger: AdInstanceInfo,
    private val activityRef: WeakReference<Activity>
) : AppOpenAdapter() {
    var appOpenAd: AppOpenAd? = null

    override fun onLoad() {
        logger.logDebug { "load" }
        val builder = AdManagerAdRequest.Builder()
        builder.addRequestExtras(loadParams.extras)
        val requestBuilder = builder.setRequestAgent(loadParams.requestAgent)
        requestBuilder.addConsentExtras(activityRef, loadParams.consent)
        val adRequest = requestBuilder.build()
        // The load uses the context that resolveContext picks from the activity reference or the
        // application.
        val context = loadParams.resolveContext(activityRef, applicationContext)
        AppOpenAd.load(
            context,
            loadParams.adUnitId,
            adRequest,
            AppOpenLoadCallback(this)
        )
    }

    override fun isReady(): Boolean =
        (appOpenAd != null).also {
            logger.logDebug { "isReady: $it" }
        }

    override fun onShowed(activity: Activity) {
        logger.logDebug { "show" }
        val ad = appOpenAd
        // Showing before a load succeeds, or after onDestroy, reports a show failure with code 0
        // instead of throwing.
        if (ad == null) {
            notifyFailedToShow(
                AdapterShowError.ShowFailed(0, "Ad was null"),
                logger
            )
            return
        }
        // Callbacks are attached just before show, so every event of this display reaches the
        // adapter.
        ad.fullScreenContentCallback = FullScreenCallback3(this)
        ad.onPaidEventListener = OnPaidEventListener { adValue ->
            val managedAdRequestParams = loadParams.impressionParams
            notifyImpression(adValue, adRequestParams = managedAdRequestParams)
        }
        ad.show(activity)
    }

    override fun onDestroy() {
        logger.logDebug { "destroy" }
        appOpenAd = null
    }
}
