/*
 * Adapts a prebuilt interstitial request to the InterstitialAdapter base class. onLoad() builds an
 * InterstitialAd on the application context, attaches the shared listener and loads the request.
 * onShowed(activity) displays it, and onDestroy() releases both the request and the ad. isReady()
 * defers to the SDK's canShow(). The listener maps SDK callbacks onto the inherited loadListener
 * and showListener: one impression yields both onShowed and onNetworkImpression, and expiry is
 * reported as a show failure.
 */
package com.drabenex.xmediator.mediation.stack.adapter.mediation

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.stack.utils.loggerCategory
import io.bidmachine.interstitial.InterstitialAd
import io.bidmachine.interstitial.InterstitialListener
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.utils.BMError as AdError

internal class StackInterstitialAdapter(
    private val interstitialRequest: InterstitialRequest,
    applicationContext: Application
): InterstitialAdapter() {

    /**
     * The Elvis operator gives false while interstitialAd is still null, that is before onLoad();
     * after that the SDK's canShow() decides.
     */
    override fun isReady(): Boolean = interstitialAd?.canShow() ?: false

    private val context: Context = applicationContext
    private val listener = object : InterstitialListener {

        override fun onAdLoaded(ad: InterstitialAd) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdLoaded" }
            // The creative id comes from the request's auction result and is null when there is no
            // result.
            loadListener?.onLoaded(interstitialRequest.auctionResult?.creativeId)
        }

        override fun onAdLoadFailed(ad: InterstitialAd, error: AdError) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdLoadFailed: ${error.message}" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.code, errorName = error.message))
        }

        // One SDK impression is reported as two host events, show start and then network
        // impression, in that order.
        override fun onAdImpression(ad: InterstitialAd) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdImpression" }
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(ad: InterstitialAd) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdClicked" }
            showListener?.onClicked()
        }

        // The finished flag is ignored, so every close is reported as a dismissal.
        override fun onAdClosed(ad: InterstitialAd, finished: Boolean) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdClosed" }
            showListener?.onDismissed()
        }

        override fun onAdExpired(ad: InterstitialAd) {
            XMediatorLogger.warning(Category.loggerCategory) { "${this@StackInterstitialAdapter.javaClass.simpleName} Ad is expired" }
            // Expiry is surfaced as a show failure that has no adapter code, only the error name
            // "expired".
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "expired"))
        }

        override fun onAdShowFailed(ad: InterstitialAd, error: AdError) {
            XMediatorLogger.error(Category.loggerCategory) { "onAdShowFailed: ${error.message}" }
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    adapterCode = error.code,
                    errorName = error.message
                )
            )
        }
    }
    /**
     * Null until onLoad(); each call to onLoad replaces it with a freshly built ad.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun onDestroy() {
        interstitialRequest.destroy()
        interstitialAd?.destroy()
    }

    override fun onLoad() {
        interstitialAd = InterstitialAd(context).apply {
            setListener(listener)
            load(interstitialRequest)
        }
    }

    /**
     * The activity argument is not used. Nothing is shown if onLoad never ran, because
     * interstitialAd is then null.
     */
    override fun onShowed(activity: Activity) {
        interstitialAd?.show()
    }
}
