/*
 * Loads and shows a bid-based rewarded video through the SDK's reward handler and maps its
 * callbacks onto the mediation layer's load, show and reward listeners. load stores the bid token,
 * builds a new handler wired to the shared callback object and loads from the bid response. The
 * result returns through onVideoLoadSuccess or onVideoLoadFailWithCode. show passes the stored
 * token only when it is non-blank. On close, the reward is granted only for a complete view, and
 * it is always reported before dismissal.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.bidder

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams
import com.drabenex.xmediator.mediation.mintegral.domain.FullScreenCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.utils.loggerCategory
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoWithCodeListener

internal class RewardedBidderCustomAdapter : FullScreenCustomAdapter {
    private var bidHandler: MBBidRewardVideoHandler? = null
    private var loadListener: LoadableListener? = null
    private var showListener: AdapterShowListener? = null
    /**
     * Read when the ad closes, so it must be set before then to receive the reward.
     */
    private var rewardListener: RewardListener? = null
    /**
     * Captured at load and read at show; it keeps the last load's value, even after destroy.
     */
    private var bidToken: String? = null

    override fun destroy() {
        XMediatorLogger.debug(Category.loggerCategory) { "Destroying bidder rewarded" }
        bidHandler?.setRewardVideoListener(null)
        bidHandler = null
    }

    override fun isReady(): Boolean =
        bidHandler?.isBidReady() ?: false

    override fun load(activity: Activity, loadParams: MintegralLoadParams) {
        XMediatorLogger.debug(Category.loggerCategory) { "Loading bidder rewarded: $loadParams" }
        // Stored before the handler is built, so a later show uses the token from the most recent
        // load.
        this.bidToken = loadParams.bidToken
        // Detaching the old handler first keeps a reload from leaving two handlers wired to the
        // same callback object.
        bidHandler?.setRewardVideoListener(null)
        bidHandler = MBBidRewardVideoHandler(
            activity,
            loadParams.placementId,
            loadParams.unitId
        ).apply {
            setRewardVideoListener(listener)
            loadFromBid(loadParams.bidResponse)
        }
    }

    override fun setLoadListener(loadListener: LoadableListener?) {
        this.loadListener = loadListener
    }

    override fun setRewardListener(rewardListener: RewardListener?) {
        this.rewardListener = rewardListener
    }

    override fun setShowListener(showListener: AdapterShowListener?) {
        this.showListener = showListener
    }

    override fun show() {
        XMediatorLogger.debug(Category.loggerCategory) { "Showing bidder rewarded" }
        // For example, a token of "abc" calls showFromBid("abc"), while null, "" or "  " falls
        // through to the no-argument showFromBid. With no handler both paths do nothing, because
        // the elvis branch also runs when the safe call yields null.
        bidToken?.takeIf { it.isNotBlank() }?.let { token ->
            bidHandler?.showFromBid(token)
        } ?: run {
            bidHandler?.showFromBid()
        }
    }

    /**
     * Although declared below the methods, this property is initialised during construction, so it
     * exists before load attaches it to a handler.
     */
    private val listener = object : RewardVideoWithCodeListener {
        override fun onAdClose(mbridgeIds: MBridgeIds, rewardInfo: RewardInfo) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdClose: $mbridgeIds, rewardInfo: $rewardInfo" }
            // A skipped view dismisses without a reward. A complete view fires onEarnReward first
            // and onDismissed second, so listeners see the reward before dismissal.
            if (rewardInfo.isCompleteView) {
                rewardListener?.onEarnReward()
            }
            showListener?.onDismissed()
        }

        override fun onAdShow(mbridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdShow: $mbridgeIds" }
            showListener?.onShowed()
        }

        override fun onEndcardShow(mbridgeIds: MBridgeIds?) {
            XMediatorLogger.debug(Category.loggerCategory) { "onEndcardShow: $mbridgeIds" }
        }

        // Only logged; the load result waits for the video itself, which is reported in
        // onVideoLoadSuccess.
        override fun onLoadSuccess(mbridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "onLoadSuccess: $mbridgeIds" }
        }

        override fun onShowFailWithCode(mbridgeIds: MBridgeIds?, code: Int, message: String?) {
            XMediatorLogger.error(Category.loggerCategory) { "onShowFailWithCode: $mbridgeIds, code: $code, message: $message" }
            // Only the code reaches the show listener; the message stays in the log.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(code))
        }

        // Clicks arrive only through this video callback, which forwards them to the show
        // listener.
        override fun onVideoAdClicked(mbridgeIds: MBridgeIds?) {
            XMediatorLogger.debug(Category.loggerCategory) { "onVideoAdClicked: $mbridgeIds" }
            showListener?.onClicked()
        }

        override fun onVideoComplete(mbridgeIds: MBridgeIds?) {
            XMediatorLogger.debug(Category.loggerCategory) { "onVideoComplete: $mbridgeIds" }
        }

        override fun onVideoLoadFailWithCode(mbridgeIds: MBridgeIds?, code: Int, message: String?) {
            // The SDK code becomes the error code and the message its name; a null message is
            // passed on unchanged.
            XMediatorLogger.error(Category.loggerCategory) { "onVideoLoadFailWithCode: $mbridgeIds, code: $code, message: $message" }
            // The load listener is cleared so the result is delivered only once
            loadListener.also { loadListener = null }?.onFailedToLoad(AdapterLoadError.RequestFailed(code, errorName = message))
        }

        override fun onVideoLoadSuccess(mbridgeIds: MBridgeIds) {
            // The creative id comes from the current handler when the callback fires, and is null
            // if destroy has already run.
            XMediatorLogger.info(Category.loggerCategory) { "onVideoLoadSuccess: $mbridgeIds, creativeId: ${bidHandler?.creativeIdWithUnitId}" }
            loadListener.also { loadListener = null }?.onLoaded(AdapterLoadInfo(creativeId = bidHandler?.creativeIdWithUnitId))
        }
    }
}
