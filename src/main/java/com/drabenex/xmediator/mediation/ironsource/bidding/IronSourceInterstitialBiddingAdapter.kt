/*
 * Adapts the IronSource bidding interstitial API to the mediator's InterstitialAdapter contract.
 * onLoad checks that the Activity is still alive and that a bid payload exists. It then builds a
 * request from the instance id and payload and passes it to InterstitialAdLoader along with the
 * shared Listener. That Listener stores the loaded ad, reports load results to loadListener and
 * forwards show events to showListener. isReady, onShowed and onDestroy act on the stored ad, so
 * showing only has an effect after a successful load and before onDestroy.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ironsource.IronSourceLoadParams
import com.drabenex.xmediator.mediation.ironsource.utils.getLoggerCategory
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.interstitial.InterstitialAd
import com.unity3d.ironsourceads.interstitial.InterstitialAdListener
import com.unity3d.ironsourceads.interstitial.InterstitialAdLoader
import com.unity3d.ironsourceads.interstitial.InterstitialAdLoaderListener
import com.unity3d.ironsourceads.interstitial.InterstitialAdRequest
import java.lang.ref.WeakReference

internal class IronSourceInterstitialBiddingAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    private val loadParams: IronSourceLoadParams,
) : InterstitialAdapter() {
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null

    /**
     * One Listener instance serves as both loader callback and ad callback, so every event reaches
     * whichever loadListener or showListener is set at the moment it fires.
     */
    private val listener = Listener()
    /**
     * Null until onInterstitialAdLoaded stores an ad, and null again after onDestroy.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Returns false when no ad is stored, for example before loading finishes or after onDestroy;
     * otherwise it uses the SDK's readiness flag.
     */
    override fun isReady(): Boolean = interstitialAd?.isReadyToShow ?: false

    override fun onDestroy() {
        // Detaching the listener before dropping the ad keeps late SDK callbacks from reaching
        // showListener once the adapter is torn down.
        interstitialAd?.setListener(null)
        interstitialAd = null
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.getLoggerCategory(), { "Loading interstitial ad" })
        // If the weakly held Activity has been collected, the load fails at once with
        // MISSING_ACTIVITY and no SDK request is made.
        if (activityWeakReference.get() == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY"))
            return
        }

        val payload = loadParams.payload
        // A bidding load cannot proceed without the auction payload, so a null payload is reported
        // as MISSING_PAYLOAD.
        if (payload == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "MISSING_PAYLOAD"))
            return
        }
        val request = InterstitialAdRequest.Builder(loadParams.instanceId, payload).build()
        // The result comes back asynchronously through Listener.onInterstitialAdLoaded or
        // onInterstitialAdLoadFailed.
        InterstitialAdLoader.loadAd(request, listener)
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.getLoggerCategory(), { "Showing interstitial ad" })
        // The ad listener is attached only here, so show callbacks begin with this call; with no
        // stored ad, both calls are skipped and no show callback is raised.
        interstitialAd?.setListener(listener)
        interstitialAd?.show(activity)
    }

    private inner class Listener : InterstitialAdLoaderListener, InterstitialAdListener {
        override fun onInterstitialAdClicked(interstitialAd: InterstitialAd) {
            XMediatorLogger.debug(Category.getLoggerCategory(), {
                "onInterstitialAdClicked: ${interstitialAd.adInfo}"
            })
            showListener?.onClicked()
        }

        override fun onInterstitialAdDismissed(interstitialAd: InterstitialAd) {
            XMediatorLogger.debug(Category.getLoggerCategory(), {
                "onInterstitialAdDismissed: ${interstitialAd.adInfo}"
            })
            showListener?.onDismissed()
        }

        override fun onInterstitialAdFailedToShow(interstitialAd: InterstitialAd, error: IronSourceError) {
            XMediatorLogger.warning(Category.getLoggerCategory(), {
                "onInterstitialAdFailedToShow: ${interstitialAd.adInfo} ${error.errorCode} ${error.errorMessage}"
            })
            // The SDK error code and message are passed into ShowFailed unchanged.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.errorCode, error.errorMessage))
        }

        override fun onInterstitialAdLoadFailed(error: IronSourceError) {
            XMediatorLogger.info(Category.getLoggerCategory(), {
                "onInterstitialAdLoadFailed: ${error.errorCode} ${error.errorMessage}"
            })
            // The SDK message becomes errorName, so an error with code C and message M arrives as
            // RequestFailed(C, errorName = M).
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(error.errorCode, errorName = error.errorMessage)
            )
        }

        override fun onInterstitialAdLoaded(interstitialAd: InterstitialAd) {
            XMediatorLogger.info(Category.getLoggerCategory(), {
                "onInterstitialAdLoaded: ${interstitialAd.adInfo}"
            })
            // The ad is stored before loadListener is notified, so isReady and onShowed already
            // see it while onLoaded runs.
            interstitialAd.let { this@IronSourceInterstitialBiddingAdapter.interstitialAd = it }
            // The SDK's adId is passed on as the load info.
            loadListener?.onLoaded(AdapterLoadInfo(interstitialAd.adInfo.adId))
        }

        override fun onInterstitialAdShown(interstitialAd: InterstitialAd) {
            XMediatorLogger.debug(Category.getLoggerCategory(), {
                "onInterstitialAdShown: ${interstitialAd.adInfo}"
            })
            showListener?.onShowed()
        }
    }
}
