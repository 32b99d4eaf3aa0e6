/*
 * Wraps one AppLovin MAX interstitial for the mediation layer and relays its SDK events. The
 * MaxInterstitialAd is not created here: before load, a caller assigns interstitialAd, registers
 * an AdListener2 on it as both ad and revenue listener, and sets adCallback. Load results then
 * travel from AdListener2 to adCallback, while display, dismissal, click, display failure and
 * revenue events go to showListener. Every call on interstitialAd is null-safe, so until an ad is
 * assigned, load, show and destroy do nothing and isReady reports false.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork

internal class MaxInterstitial(
    val adUnitId: String,
    val category: Category,
    val localExtraParams: Map<String, Any?>,
) : Showable, Loadable, ShowableFromAdSpace {


    /**
     * Receives only load outcomes from AdListener2 and must be set before load, since a result
     * that arrives while it is null is dropped.
     */
    var adCallback: AdCallback? = null

    var interstitialAd: MaxInterstitialAd? = null
    override var showListener: AdapterShowListener? = null
    override var loadListener: LoadableListener? = null


    override fun destroy() {
        // The SDK ad is destroyed only once the MAX network reports it is initialized; otherwise
        // the call does nothing, not even logging.
        if (XMediatorMaxMediationNetwork.isInitialized) {
            XMediatorLogger.debug(category) { "XMediator onDestroy" }
            interstitialAd?.destroy()
        }
    }

    override fun isReady(): Boolean = interstitialAd?.isReady ?: false

    fun describeBid() = "bid id:  $adUnitId ad type: Interstitial"

    override fun load() {
        // Extras are applied before loadAd so the request carries them; each key/value pair, null
        // values included, is passed as it is.
        localExtraParams.forEach { extra ->
            interstitialAd?.setLocalExtraParameter(extra.key, extra.value)
        }
        interstitialAd?.loadAd()
    }

    /**
     * Passes adSpace as the first showAd argument, whereas show passes only the activity.
     */
    override fun onShowed(activity: Activity, adSpace: String) {
        interstitialAd?.showAd(adSpace, activity)
    }

    override fun show(activity: Activity) {
        interstitialAd?.showAd(activity)
    }

    /**
     * An inner class, so it reads this instance's adCallback and showListener at the moment each
     * callback fires, not when it was created.
     */
    inner class AdListener2 : MaxAdListener, MaxAdRevenueListener {
        override fun onAdLoaded(ad: MaxAd) {
            XMediatorLogger.info(category) { "XMediator ${describeBid()} on Loaded $ad" }
            XMediatorLogger.info(Category.maxNetwork) { "Loaded: ${ad.networkName}" }
            adCallback?.onLoaded(ad)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            XMediatorLogger.debug(category) { "XMediator onShowed" }
            showListener?.onShowed()
        }

        override fun onAdHidden(ad: MaxAd) {
            XMediatorLogger.debug(category) { "XMediator onDismissed" }
            showListener?.onDismissed()
        }

        override fun onAdClicked(ad: MaxAd) {
            XMediatorLogger.debug(category) { "XMediator onClicked" }
            showListener?.onClicked()
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            XMediatorLogger.info(category) { "XMediator ${describeBid()} on Error Load $error" }
            XMediatorLogger.info(Category.maxNetwork) { "Failed to load: ${error.message}" }
            // The SDK's code, message and mediated-network message are carried into RequestFailed,
            // so the mediation layer sees the underlying network's reason.
            adCallback?.onFailed(
                AdapterLoadError.RequestFailed(
                    error.code,
                    error.message,
                    error.mediatedNetworkErrorMessage
                )
            )
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            XMediatorLogger.error(category) { "XMediator On Ad Show Failed ${error.code} - ${error.message}" }
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    error.code,
                    error.message
                )
            )
        }

        /**
         * Each paid-revenue callback becomes a network impression valued at the ad's price, with
         * the sub-network name as extra data.
         */
        override fun onAdRevenuePaid(ad: MaxAd) {
            XMediatorLogger.info(category) { "XMediator onAdRevenuePaid: $ad" }
            showListener?.onNetworkImpression(
                AdapterImpressionInfo(ad.getPrice(), mapOf("reported_sub_network" to ad.networkName))
            )
        }
    }

    interface AdCallback {
        fun onFailed(error: AdapterLoadError.RequestFailed)
        fun onLoaded(ad: MaxAd)
    }
}
