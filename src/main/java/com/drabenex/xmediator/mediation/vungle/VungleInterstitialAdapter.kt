/*
 * Adapts a Vungle interstitial to the core's InterstitialAdapter base class by implementing its
 * onLoad, onShowed, onDestroy and isReady overrides. onLoad creates an InterstitialAd bound to one
 * listener object and starts loading with the markup from loadParams. SDK callbacks are relayed to
 * the inherited loadListener and showListener: onAdStart is reported as shown and onAdEnd as
 * dismissed. Showing and readiness both act on the ad kept from the last load.
 */
package com.drabenex.xmediator.mediation.vungle

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.vungle.entities.VungleLoadParams
import com.drabenex.xmediator.mediation.vungle.utils.getLoggerCategory
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError
import java.lang.ref.WeakReference

internal class VungleInterstitialAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    private val application: Application,
    private val loadParams: VungleLoadParams,
) : InterstitialAdapter() {

    /**
     * Set by onLoad and cleared by onDestroy. While it is null, isReady returns false and onShowed
     * does nothing.
     */
    private var interstitialAd: InterstitialAd? = null

    private val interstitialListener = object : InterstitialAdListener {

        override fun onAdLoaded(baseAd: BaseAd) {
            XMediatorLogger.info(Category.getLoggerCategory()) { "onAdLoaded: ${baseAd.placementId}" }
            loadListener?.onLoaded(baseAd.creativeId)
        }

        override fun onAdStart(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onAdStart: ${baseAd.placementId}" }
            // The core is told the ad was shown when the SDK reports playback start, not when
            // play() is called.
            showListener?.onShowed()
        }

        override fun onAdImpression(baseAd: BaseAd) {
            XMediatorLogger.info(Category.getLoggerCategory()) { "onAdImpression: ${baseAd.placementId}" }
            showListener?.onNetworkImpression()
        }

        override fun onAdEnd(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onAdEnd: ${baseAd.placementId}" }
            showListener?.onDismissed()
        }

        override fun onAdClicked(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onAdClicked: ${baseAd.placementId}" }
            showListener?.onClicked()
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onAdLeftApplication: ${baseAd.placementId}" }
        }

        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
            XMediatorLogger.error(Category.getLoggerCategory()) { "onAdFailedToPlay: ${adError.code} ${adError.errorMessage}" }
            // Only the SDK error code reaches the core, with no errorName. The message appears in
            // the log alone.
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    adapterCode = adError.code,
                )
            )
        }

        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            XMediatorLogger.info(Category.getLoggerCategory()) { "onAdFailedToLoad: ${adError.code} ${adError.errorMessage}" }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    adapterCode = adError.code,
                    errorName = adError.errorMessage,
                )
            )
        }
    }

    /**
     * Returns false when no ad has been loaded or after onDestroy. Otherwise it defers to the
     * SDK's canPlayAd().
     */
    override fun isReady(): Boolean = interstitialAd?.canPlayAd() ?: false

    override fun onDestroy() {
        // Detaches the listener so later SDK callbacks no longer reach the core listeners.
        // Dropping the ad then makes isReady return false.
        interstitialAd?.adListener = null
        interstitialAd = null
    }

    override fun onLoad() {
        val context =
            when {
                // Uses the fullscreen flag, not the banner one. When it is set, the Application is
                // used even if an Activity exists. Otherwise the Activity is preferred, with the
                // Application as the fallback after the weak reference is cleared.
                loadParams.useApplicationContextForFullscreen -> {
                    XMediatorLogger.debug(Category.getLoggerCategory()) { "Using application context for fullscreen" }
                    application
                }

                else -> activityWeakReference.get() ?: application
            }

        // The listener is attached before load() so every load outcome goes through
        // interstitialListener. The ad is stored for isReady and onShowed.
        InterstitialAd(context, loadParams.placementId)
            .also {
                it.adListener = interstitialListener
                it.load(loadParams.adMarkup)
                interstitialAd = it
            }
    }

    // region Show
    override fun onShowed(activity: Activity) {
        // The activity parameter is not used; play() runs on the stored ad. If no ad is stored,
        // nothing happens here and no show callback is made.
        interstitialAd?.play()
    }
// endregion
}
