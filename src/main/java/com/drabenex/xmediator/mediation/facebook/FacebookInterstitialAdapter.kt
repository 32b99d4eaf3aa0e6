/*
 * Adapts a network InterstitialAd to the mediation InterstitialAdapter base class. onLoad creates
 * the ad and registers a listener that maps network callbacks onto loadListener (loaded, failed to
 * load) and showListener (showed, clicked, dismissed, impression, failed to show). isReady,
 * onShowed and onDestroy all read the same interstitialAd field, so onLoad has to run before any
 * of them. A show that the SDK refuses is reported through showListener, the same listener that
 * receives show-time errors.
 */
package com.drabenex.xmediator.mediation.facebook

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.facebook.utils.getLoggerCategory
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

internal class FacebookInterstitialAdapter(
    applicationContext: Context,
    val params: FacebookLoadParams
) : InterstitialAdapter() {

    private val context = applicationContext
    /**
     * Assigned only in onLoad; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var interstitialAd: InterstitialAd


    override fun onDestroy() {
        XMediatorLogger.debug(Category.getLoggerCategory()) { "destroying facebook interstitial ad" }
        interstitialAd.destroy()
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.getLoggerCategory()) { "load adapter" }
        // Each load builds a fresh InterstitialAd, so isReady and onShowed always refer to the
        // latest request.
        interstitialAd = InterstitialAd(context, params.placementId)

        val payload = params.payload
        // The hash logged here is the adapter's, not the ad's.
        XMediatorLogger.debug(Category.getLoggerCategory()) { "load adapter on ${hashCode()} with payload: ${payload != null}" }

        val adRequest = interstitialAd.buildLoadAdConfig()
            .withAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    XMediatorLogger.debug(Category.getLoggerCategory()) { "facebook on interstitial ad displayed" }
                    showListener?.onShowed()
                }

                override fun onAdLoaded(ad: Ad) {
                    XMediatorLogger.debug(Category.getLoggerCategory()) { "facebook on interstitial ad loaded"}
                    loadListener?.onLoaded(AdapterLoadInfo())
                }

                override fun onError(ad: Ad, adError: AdError) {
                    XMediatorLogger.info(Category.getLoggerCategory()) { "error on facebook interstitial ad: $adError" }

                    // When no showListener is set yet but a loadListener is, the error counts as a
                    // load failure. Otherwise it is reported as a show failure. For example, once
                    // showListener is set, an error is sent as a show failure even though
                    // loadListener is still set. If both listeners are null, the error is only
                    // logged.
                    if (showListener == null && loadListener != null) {
                        loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(adError.errorCode))
                    } else {
                        showListener?.onFailedToShow(AdapterShowError.ShowFailed(adError.errorCode))
                    }
                }

                override fun onAdClicked(ad: Ad) {
                    XMediatorLogger.debug(Category.getLoggerCategory()) { "facebook interstitial Ad Clicked" }
                    showListener?.onClicked()
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    XMediatorLogger.debug(Category.getLoggerCategory()) { "facebook interstitial ad dismissed" }
                    showListener?.onDismissed()
                }

                override fun onLoggingImpression(ad: Ad) {
                    XMediatorLogger.debug(Category.getLoggerCategory()) { "facebook interstitial ad logging impression"}
                    showListener?.onNetworkImpression()
                }
            })
            .also {
                // withBid is applied only for a non-null payload.
                if (payload != null) it.withBid(payload)
            }
            .build()

        interstitialAd.loadAd(adRequest)
    }

    override fun isReady(): Boolean {
        // Ready only when the ad is loaded and has not been invalidated by the SDK; for example, a
        // loaded ad that has since been invalidated returns false.
        return interstitialAd.isAdLoaded && !interstitialAd.isAdInvalidated
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.getLoggerCategory()) { "facebook on interstitial ad show" }
        // show returns false when the SDK does not display the ad. No AdError exists in that case,
        // so the failure carries a fixed error name instead of an error code.
        val isShown = interstitialAd.show()
        if (!isShown) {
            XMediatorLogger.info(Category.getLoggerCategory()) { "facebook interstitial ad can not be shown" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "fail_to_show"))
        }
    }
}
