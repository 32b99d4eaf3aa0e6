/*
 * Stand-in for the Fyber (Digital Turbine) Marketplace SDK, which no registry serves: the members
 * that the adapters call. Ads are test ads (standin.ads.TestAd): a request succeeds for a
 * non-empty spot id and fails for an empty one; show reports impression, click on a tap, reward
 * (rewarded), dismissal.
 */
package com.fyber.inneractive.sdk.external

import android.app.Activity
import android.view.ViewGroup
import android.content.Context
import standin.ads.TestAd

fun interface OnFyberMarketplaceInitializedListener {
    enum class FyberInitStatus { SUCCESSFULLY, FAILED_NO_KITS_DETECTED, FAILED, INVALID_APP_ID }

    fun onFyberMarketplaceInitialized(status: FyberInitStatus)
}

object InneractiveAdManager {
    private var initialized = false
    var gdprConsentString: String? = null
        private set
    var usPrivacyString: String? = null
        private set
    var appliesToCoppa = false
        private set

    @JvmStatic
    fun initialize(context: Context, appId: String, listener: OnFyberMarketplaceInitializedListener) {
        TestAd.post {
            initialized = appId.isNotEmpty()
            listener.onFyberMarketplaceInitialized(
                if (initialized) OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY
                else OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID
            )
        }
    }

    @JvmStatic
    fun wasInitialized(): Boolean = initialized

    @JvmStatic
    fun setGdprConsentString(consent: String) {
        gdprConsentString = consent
    }

    @JvmStatic
    fun setUSPrivacyString(value: String) {
        usPrivacyString = value
    }

    @JvmStatic
    fun currentAudienceAppliesToCoppa() {
        appliesToCoppa = true
    }
}

enum class InneractiveErrorCode { NO_FILL, SPOT_DISABLED, UNSPECIFIED }

class ImpressionData(val demandSource: String?, val pricing: Double?)

class InneractiveAdRequest(val spotId: String) {
    var muteVideo = false
        private set

    fun setMuteVideo(mute: Boolean) {
        muteVideo = mute
    }
}

interface InneractiveUnitEventsListener {
    fun onAdImpression(adSpot: InneractiveAdSpot)
    fun onAdImpression(adSpot: InneractiveAdSpot, data: ImpressionData)
    fun onAdClicked(adSpot: InneractiveAdSpot)
    fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot)
    fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot)
}

interface InneractiveFullscreenAdEventsListenerWithImpressionData : InneractiveUnitEventsListener {
    fun onAdDismissed(adSpot: InneractiveAdSpot)
    fun onAdEnteredErrorState(adSpot: InneractiveAdSpot, error: InneractiveUnitController.AdDisplayError)
}

interface InneractiveAdViewEventsListenerWithImpressionData : InneractiveUnitEventsListener {
    fun onAdEnteredErrorState(spot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError)
    fun onAdExpanded(adSpot: InneractiveAdSpot)
    fun onAdResized(adSpot: InneractiveAdSpot)
    fun onAdCollapsed(adSpot: InneractiveAdSpot)
}

fun interface InneractiveFullScreenAdRewardedListener {
    fun onAdRewarded(adSpot: InneractiveAdSpot)
}

abstract class InneractiveUnitController {
    class AdDisplayError(message: String) : Exception(message)

    var adSpot: InneractiveAdSpot? = null
    protected var events: InneractiveUnitEventsListener? = null

    fun setEventsListener(listener: InneractiveUnitEventsListener?) {
        events = listener
    }

    open fun destroy() {
        events = null
        adSpot = null
    }
}

class InneractiveFullscreenUnitController : InneractiveUnitController() {
    private var rewardedListener: InneractiveFullScreenAdRewardedListener? = null

    fun setRewardedListener(listener: InneractiveFullScreenAdRewardedListener?) {
        rewardedListener = listener
    }

    fun show(activity: Activity) {
        val spot = adSpot ?: return
        if (!spot.isReady) {
            (events as? InneractiveFullscreenAdEventsListenerWithImpressionData)?.onAdEnteredErrorState(spot, AdDisplayError("Ad not ready"))
            return
        }
        spot.isReady = false
        TestAd.show(activity, "Fyber", rewardedListener != null, object : TestAd.Events {
            override fun onShown() {
                events?.onAdImpression(spot)
                events?.onAdImpression(spot, ImpressionData("fyber", null))
            }

            override fun onClicked() {
                events?.onAdClicked(spot)
            }

            override fun onRewarded() {
                rewardedListener?.onAdRewarded(spot)
            }

            override fun onClosed() {
                (events as? InneractiveFullscreenAdEventsListenerWithImpressionData)?.onAdDismissed(spot)
            }
        })
    }
}

class InneractiveAdViewUnitController : InneractiveUnitController() {
    fun bindView(parent: ViewGroup) {
        val spot = adSpot ?: return
        parent.addView(TestAd.view(parent.context, "Fyber banner") { events?.onAdClicked(spot) })
        events?.onAdImpression(spot)
        events?.onAdImpression(spot, ImpressionData("fyber", null))
    }
}

class InneractiveAdSpot internal constructor(val localUniqueId: String) {
    fun interface RequestListener {
        fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot)

        fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot, error: InneractiveErrorCode) {}
    }

    private var requestListener: RequestListener? = null
    var selectedUnitController: InneractiveUnitController? = null
        private set
    var isReady = false
        internal set

    fun addUnitController(controller: InneractiveUnitController) {
        controller.adSpot = this
        selectedUnitController = controller
    }

    fun setRequestListener(listener: RequestListener?) {
        requestListener = listener
    }

    fun requestAd(request: InneractiveAdRequest) {
        TestAd.load(request.spotId, {
            isReady = true
            requestListener?.onInneractiveSuccessfulAdRequest(this)
        }, { requestListener?.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL) })
    }

    fun destroy() {
        requestListener = null
        isReady = false
    }
}

class InneractiveAdSpotManager private constructor() {
    private var count = 0

    fun createSpot(): InneractiveAdSpot = InneractiveAdSpot("spot-${++count}")

    companion object {
        private val instance = InneractiveAdSpotManager()

        @JvmStatic
        fun get(): InneractiveAdSpotManager = instance
    }
}
