/*
 * Wraps a Mintegral reward video handler so the mediation core can load, check, show and destroy
 * one rewarded ad at a time. load records the placement id, builds a fresh handler, attaches the
 * shared callback object and keeps the handler. SDK callbacks then go through that object to the
 * load, show and reward listeners set at that moment. Each load listener gets at most one load
 * result, because it is cleared before it is invoked. A reward is granted on close only when the
 * SDK reports a complete view, and the reward is always reported before the dismissal.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.mediation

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
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoWithCodeListener

internal class RewardedMediationCustomAdapter : FullScreenCustomAdapter {

    /**
     * Cleared on the first load success or failure, so a listener must be set again before each
     * load to receive that load's result.
     */
    private var loadListener: LoadableListener? = null
    /**
     * Notified only from onAdClose, and only when the SDK reports a complete view.
     */
    private var rewardListener: RewardListener? = null
    private var showListener: AdapterShowListener? = null
    private var rewardVideoHandler: MBRewardVideoHandler? = null
    /**
     * Kept from the latest load so that show can pass it to the handler and destroy can log it;
     * destroy does not reset it.
     */
    private var placementId: String? = null

    override fun load(
        activity: Activity,
        loadParams: MintegralLoadParams,
    ) {
        XMediatorLogger.debug(Category.loggerCategory) { "Rewarded load: $loadParams" }
        placementId = loadParams.placementId
        // Detaches the previous handler's callbacks so that a late event from an earlier load
        // cannot reach this load's listeners.
        rewardVideoHandler?.setRewardVideoListener(null)
        with(MBRewardVideoHandler(activity, loadParams.placementId, loadParams.unitId)) {
            setRewardVideoListener(listener)
            load()
            // Stored so that later calls and the success callback, which reads
            // creativeIdWithUnitId from it, act on this newest handler.
            rewardVideoHandler = this
        }
    }

    override fun setRewardListener(rewardListener: RewardListener?) {
        this.rewardListener = rewardListener
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.loggerCategory) { "Rewarded destroy, placementId: $placementId" }
        // Unhooks the callbacks before dropping the handler, so no SDK event is forwarded after
        // destroy.
        rewardVideoHandler?.setRewardVideoListener(null)
        rewardVideoHandler = null
    }

    override fun isReady(): Boolean =
        rewardVideoHandler?.isReady == true

    override fun setLoadListener(loadListener: LoadableListener?) {
        this.loadListener = loadListener
    }

    override fun setShowListener(showListener: AdapterShowListener?) {
        this.showListener = showListener
    }

    override fun show() {
        XMediatorLogger.debug(Category.loggerCategory) { "Rewarded show, placementId: $placementId" }
        // A null or blank id falls back to the no-argument show. For example, "" or " " calls
        // show(), while "p1" calls show("p1"). With no handler, nothing happens either way.
        placementId.let { id ->
            if (id.isNullOrBlank()) {
                rewardVideoHandler?.show()
            } else {
                rewardVideoHandler?.show(id)
            }
        }
    }

    /**
     * A single instance is attached to every handler this adapter creates; it reads the listener
     * fields when a callback fires, not when it was attached.
     */
    private val listener = object : RewardVideoWithCodeListener {
        override fun onAdClose(mBridgeIds: MBridgeIds, rewardInfo: RewardInfo) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded onAdClose: $mBridgeIds, $rewardInfo" }
            // The reward is reported before onDismissed, so the core learns of the reward before
            // the dismissal; an incomplete view only dismisses.
            if (rewardInfo.isCompleteView) {
                rewardListener?.onEarnReward()
            }
            showListener?.onDismissed()
        }

        override fun onAdShow(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded onAdShow: $mBridgeIds" }
            showListener?.onShowed()
        }

        override fun onEndcardShow(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded onEndcardShow: $mBridgeIds" }
        }

        // Only logged; the load listener is completed from onVideoLoadSuccess instead.
        override fun onLoadSuccess(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded onLoadSuccess: $mBridgeIds" }
        }

        override fun onShowFailWithCode(creativeId: MBridgeIds?, errorCode: Int, errorMessage: String?) {
            XMediatorLogger.error(Category.loggerCategory) { "Rewarded onShowFailWithCode: $creativeId, code: $errorCode, message: $errorMessage" }
            // Only the error code is forwarded; the message appears only in the log above.
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(errorCode)
            )
        }

        override fun onVideoAdClicked(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded onVideoAdClicked: $mBridgeIds" }
            showListener?.onClicked()
        }

        override fun onVideoComplete(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded onVideoComplete: $mBridgeIds" }
        }

        override fun onVideoLoadFailWithCode(creativeId: MBridgeIds?, errorCode: Int, errorMessage: String?) {
            XMediatorLogger.error(Category.loggerCategory) { "Rewarded onVideoLoadFailWithCode: $creativeId, code: $errorCode, message: $errorMessage" }
            // The load listener is taken so it is notified only once
            val currentLoadListener = loadListener
            loadListener = null
            // The SDK code and message are forwarded, with null for the middle argument of
            // RequestFailed.
            currentLoadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode, null, errorMessage))
        }

        override fun onVideoLoadSuccess(mBridgeIds: MBridgeIds) {
            XMediatorLogger.info(Category.loggerCategory) { "Rewarded onVideoLoadSuccess: $mBridgeIds, creativeId: ${rewardVideoHandler?.creativeIdWithUnitId}" }
            val currentLoadListener = loadListener
            loadListener = null
            // Passes the current handler's creativeIdWithUnitId, which is null if destroy has
            // already cleared the handler.
            currentLoadListener?.onLoaded(
                AdapterLoadInfo(
                    rewardVideoHandler?.creativeIdWithUnitId,
                )
            )
        }
    }
}
