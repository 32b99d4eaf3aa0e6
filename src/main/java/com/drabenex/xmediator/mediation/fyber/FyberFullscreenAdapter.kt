/*
 * Adapts a Fyber fullscreen ad spot to the mediator's rewarded adapter contract, forwarding load,
 * display and reward events to the listeners inherited from RewardedAdapter. onLoad builds a fresh
 * spot and fullscreen controller, wires the reward and request listeners, then requests an ad for
 * the configured spot id. The request outcome reaches loadListener through FyberLoadListener.
 * onShowed attaches FyberPresentListener and shows the ad, after which clicks, impressions,
 * dismissals and errors reach showListener and rewards reach rewardListener. The lateinit spot and
 * controller are shared state set only by onLoad, so isReady and onShowed must come after it,
 * while onDestroy tolerates either order.
 */
package com.drabenex.xmediator.mediation.fyber

import android.app.Activity

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fyber.utils.getFyberCategory
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

internal class FyberFullscreenAdapter(val loadParams: FyberLoadParams) : RewardedAdapter() {

    /**
     * Both fields are assigned only in onLoad; reading them earlier, as isReady or onShowed would,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var spot: InneractiveAdSpot
    private lateinit var controller: InneractiveFullscreenUnitController

    override fun isReady(): Boolean {
        XMediatorLogger.debug(Category.getFyberCategory()) { "isReady: ${loadParams.spotId}" }
        return spot.isReady
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.getFyberCategory()) { "onDestroy: ${loadParams.spotId}" }
        // The isInitialized checks let onDestroy run safely even if onLoad was never called.
        if (::spot.isInitialized) {
            spot.destroy()
        }
        if (::controller.isInitialized) {
            // Clearing the rewarded listener drops the inner listener, which holds a reference to
            // this adapter, before the controller is destroyed.
            controller.setRewardedListener(null)
            controller.destroy()
        }
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.getFyberCategory()) { "onLoad: ${loadParams.spotId}" }
        spot = InneractiveAdSpotManager.get().createSpot()
        controller = InneractiveFullscreenUnitController()
        // All listeners are attached before requestAd, so the request outcome and any reward are
        // routed to this adapter.
        controller.setRewardedListener(FyberRewardListener())
        spot.addUnitController(controller)
        spot.setRequestListener(FyberLoadListener())

        val request = InneractiveAdRequest(loadParams.spotId).apply {
            // The mute flag is applied only when the config supplied mute_video; a null value
            // leaves the SDK's own default.
            loadParams.muteVideo?.let {
                setMuteVideo(it)
            }
        }
        spot.requestAd(request)
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.getFyberCategory()) { "onShowed: ${loadParams.spotId}" }
        // The events listener is attached only at show time, so click, impression and dismiss
        // callbacks start flowing from this point.
        controller.setEventsListener(FyberPresentListener())
        controller.show(activity)
    }

    inner class FyberLoadListener : InneractiveAdSpot.RequestListener {

        override fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot, error: InneractiveErrorCode) {
            XMediatorLogger.info(Category.getFyberCategory()) { "onInneractiveFailedAdRequest: $adSpot, $error" }
            // The SDK error enum's name becomes the failure reason string.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(reason = error.name))
        }

        override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.getFyberCategory()) { "onInneractiveSuccessfulAdRequest: $adSpot" }
            // The spot's localUniqueId is reported as the creative id.
            loadListener?.onLoaded(AdapterLoadInfo(creativeId = adSpot.localUniqueId))
        }
    }

    inner class FyberPresentListener : InneractiveFullscreenAdEventsListenerWithImpressionData {

        override fun onAdClicked(adSpot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.getFyberCategory()) { "onAdClicked: $adSpot" }
            showListener?.onClicked()
        }

        override fun onAdDismissed(adSpot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.getFyberCategory()) { "onAdDismissed: $adSpot" }
            showListener?.onDismissed()
        }

        override fun onAdEnteredErrorState(adSpot: InneractiveAdSpot, error: InneractiveUnitController.AdDisplayError) {
            XMediatorLogger.warning(Category.getFyberCategory()) { "onAdEnteredErrorState: $error" }
            // Every display error is reported with the fixed code -1; the specific error is only
            // logged.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(-1))
        }

        /**
         * This overload without impression data is deliberately empty; impressions are reported by
         * the overload that receives ImpressionData.
         */
        override fun onAdImpression(adSpot: InneractiveAdSpot) = Unit

        override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.getFyberCategory()) { "onAdWillCloseInternalBrowser: $adSpot" }
        }

        override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.getFyberCategory()) { "onAdWillOpenExternalApp: $adSpot" }
        }

        override fun onAdImpression(adSpot: InneractiveAdSpot, data: ImpressionData) {
            XMediatorLogger.debug(Category.getFyberCategory()) { "onAdImpression: $adSpot, $data" }
            // The adapter reports both onShowed and onNetworkImpression at impression time, not
            // when show is called.
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }
    }

    inner class FyberRewardListener : InneractiveFullScreenAdRewardedListener {

        override fun onAdRewarded(adSpot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.getFyberCategory()) { "onAdRewarded: $adSpot" }
            rewardListener?.onEarnReward()
        }
    }
}
