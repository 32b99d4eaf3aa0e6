/*
 * Loads and shows a Google interstitial behind the mediation InterstitialAdapter contract. onLoad
 * builds an Ad Manager request from loadParams and consent, then starts InterstitialAd.load with
 * an InterstitialLoadListener that stores the result in interstitialAd. isReady turns true once
 * that field is set. onShowed wires the full-screen and paid-event listeners before showing, and
 * onDestroy clears the field. The expected order is load, then the loaded callback, then show.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.lang.ref.WeakReference

public class GoogleInterstitialAdapter(
    val loadParams: LoadParams,
    val applicationContext: Context,
    val logger: GoogleAdsLogger,
    val activityRef: WeakReference<Activity>
) : InterstitialAdapter() {

    /**
     * Written only by InterstitialLoadListener on success and cleared by onDestroy; null means
     * nothing can be shown.
     */
    var interstitialAd: InterstitialAd? = null

    override fun onLoad() {
        logger.debug { "[onLoad] Interstitial AdRequestParams: $loadParams" }

        val builder = AdManagerAdRequest.Builder()
        builder.configureWith(loadParams.requestOptions)
        val requestBuilder = builder.setRequestAgent(loadParams.requestAgent)

        // Consent is passed to AdMob as network extras
        val bundle = Bundle()
        addConsentExtras(bundle, loadParams.consent, activityRef)
        // The extras bundle is attached only when addConsentExtras put at least one entry into it.
        if (!bundle.isEmpty()) {
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
        }
        val request = requestBuilder.build()

        InterstitialAd.load(
            resolveContext(
                loadParams,
                activityRef,
                applicationContext
            ),
            loadParams.adUnitId,
            request,
            InterstitialLoadListener(this)
        )
    }

    override fun isReady(): Boolean =
        interstitialAd.also {
            logger.debug { "[isReady] : ${it != null}" }
        } != null

    override fun onShowed(activity: Activity) {
        logger.debug { "[show] Interstitial showed" }

        // Listeners are attached before show so that events raised while showing reach them.
        interstitialAd?.fullScreenContentCallback = InterstitialFullScreenListener(this)

        interstitialAd?.onPaidEventListener =
            OnPaidEventListener { adValue: AdValue ->
                GoogleAdsErrorMapper.notifyPaidEvent(
                    this,
                    adValue,
                    logger
                )
            }

        // With no loaded ad, this call and the two assignments above do nothing, and no event is
        // reported.
        interstitialAd?.show(activity)
    }

    override fun onDestroy() {
        logger.debug { "[onDestroy]" }

        interstitialAd = null
    }
}
