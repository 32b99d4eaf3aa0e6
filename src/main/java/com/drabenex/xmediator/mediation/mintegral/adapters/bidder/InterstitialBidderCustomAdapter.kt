/*
 * Loads and shows a bid-based interstitial through the SDK's bid handler and turns the SDK's
 * callbacks into calls on the mediation layer's load and show listeners. Each load builds a fresh
 * handler, wires it to the single shared callback object and starts loading from the bid response.
 * The outcome arrives later through onResourceLoadSuccess or onResourceLoadFailWithCode. Callbacks
 * read the listener fields when they fire, so listeners set after an event miss it. Before load,
 * or after destroy, isReady returns false and show does nothing.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.bidder

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams
import com.drabenex.xmediator.mediation.mintegral.domain.FullScreenCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.utils.loggerCategory
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialWithCodeListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

internal class InterstitialBidderCustomAdapter : FullScreenCustomAdapter {
    /**
     * Null before the first load and after destroy.
     */
    private var bidHandler: MBBidNewInterstitialHandler? = null
    /**
     * Consumed and set to null on the first load outcome, so a later load reports its result only
     * if setLoadListener is called again.
     */
    private var loadListener: LoadableListener? = null
    /**
     * Kept across shows; neither the callbacks nor destroy clear it.
     */
    private var showListener: AdapterShowListener? = null

    override fun destroy() {
        XMediatorLogger.debug(Category.loggerCategory) { "Destroying bidder interstitial" }
        // Only the handler is released here; the load and show listener fields keep their values.
        bidHandler?.setInterstitialVideoListener(null)
        bidHandler = null
    }

    override fun isReady(): Boolean =
        bidHandler?.isBidReady() ?: false

    override fun load(activity: Activity, loadParams: MintegralLoadParams) {
        XMediatorLogger.debug(Category.loggerCategory) { "Loading bidder interstitial: $loadParams" }
        // The previous handler is detached before it is replaced, so a reload does not leave two
        // handlers wired to the same callback object.
        bidHandler?.setInterstitialVideoListener(null)
        bidHandler = MBBidNewInterstitialHandler(
            activity,
            loadParams.placementId,
            loadParams.unitId
        ).apply {
            setInterstitialVideoListener(listener)
            // The bid response is passed as given; the factory routes here only when it is
            // non-blank.
            loadFromBid(loadParams.bidResponse)
        }
    }

    override fun setLoadListener(loadListener: LoadableListener?) {
        this.loadListener = loadListener
    }

    override fun setShowListener(showListener: AdapterShowListener?) {
        this.showListener = showListener
    }

    override fun show() {
        XMediatorLogger.debug(Category.loggerCategory) { "Showing bidder interstitial" }
        bidHandler?.showFromBid()
    }

    /**
     * Although declared below the methods, this property is initialised during construction, so it
     * already exists when load wires it to a handler.
     */
    private val listener = object : NewInterstitialWithCodeListener {
        override fun onAdClicked(mbridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdClicked: $mbridgeIds" }
            showListener?.onClicked()
        }

        // Dismissal is reported whatever rewardInfo holds, because this adapter has no reward
        // listener.
        override fun onAdClose(mbridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdClose: $mbridgeIds, rewardInfo: $rewardInfo" }
            showListener?.onDismissed()
        }

        // Only logged; the show listener learns of dismissal solely through onAdClose.
        override fun onAdCloseWithNIReward(mbridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdCloseWithNIReward: $mbridgeIds" }
        }

        override fun onAdShow(mbridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdShow: $mbridgeIds" }
            showListener?.onShowed()
        }

        override fun onEndcardShow(mbridgeIds: MBridgeIds?) {
            XMediatorLogger.debug(Category.loggerCategory) { "onEndcardShow: $mbridgeIds" }
        }

        // Only logged; the load result waits for resource loading, which is reported in
        // onResourceLoadSuccess.
        override fun onLoadCampaignSuccess(mbridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "onLoadCampaignSuccess: $mbridgeIds" }
        }

        // The SDK code becomes the error code and the message its name; a null message is passed
        // on unchanged.
        override fun onResourceLoadFailWithCode(mbridgeIds: MBridgeIds?, code: Int, message: String?) {
            XMediatorLogger.error(Category.loggerCategory) { "onResourceLoadFailWithCode: $mbridgeIds, code: $code, message: $message" }
            // The load listener is cleared so the result is delivered only once
            loadListener.also { loadListener = null }?.onFailedToLoad(AdapterLoadError.RequestFailed(code, errorName = message))
        }

        // The creative id is read from the current handler when the callback fires, and is null if
        // destroy has already cleared the handler.
        override fun onResourceLoadSuccess(mbridgeIds: MBridgeIds) {
            XMediatorLogger.info(Category.loggerCategory) { "onResourceLoadSuccess: $mbridgeIds, creativeId: ${bidHandler?.creativeIdWithUnitId}" }
            loadListener.also { loadListener = null }?.onLoaded(AdapterLoadInfo(creativeId = bidHandler?.creativeIdWithUnitId))
        }

        // Only the code reaches the show listener; the message is kept in the log.
        override fun onShowFailWithCode(mbridgeIds: MBridgeIds?, code: Int, message: String?) {
            XMediatorLogger.error(Category.loggerCategory) { "onShowFailWithCode: $mbridgeIds, code: $code, message: $message" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(code))
        }

        override fun onVideoComplete(mbridgeIds: MBridgeIds?) {
            XMediatorLogger.debug(Category.loggerCategory) { "onVideoComplete: $mbridgeIds" }
        }
    }
}
