/*
 * Wraps a Mintegral new-interstitial handler so the mediation core can load, check, show and
 * destroy one interstitial at a time. load builds a fresh handler, attaches the shared callback
 * object and keeps the handler. SDK callbacks then flow back through that object to whichever load
 * and show listeners are set at that moment. Each load listener gets at most one load result,
 * because it is cleared before it is invoked; show events reach the show listener every time.
 * Callbacks that arrive while no listener is set are only logged.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.mediation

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
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialWithCodeListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

internal class InterstitialMediationCustomAdapter : FullScreenCustomAdapter {

    /**
     * Cleared on the first load success or failure, so a listener must be set again before each
     * load to receive that load's result.
     */
    private var loadListener: LoadableListener? = null
    private var showListener: AdapterShowListener? = null
    /**
     * Latest handler, read by isReady, show, destroy and the load-success callback; it is null
     * before the first load and after destroy.
     */
    private var interstitialHandler: MBNewInterstitialHandler? = null

    override fun load(
        activity: Activity,
        loadParams: MintegralLoadParams,
    ) {
        XMediatorLogger.debug(Category.loggerCategory) { "Interstitial load: $loadParams" }
        // Detaches the previous handler's callbacks so that a late event from an earlier load
        // cannot reach the listeners meant for this one.
        interstitialHandler?.setInterstitialVideoListener(null)
        with(MBNewInterstitialHandler(activity, loadParams.placementId, loadParams.unitId)) {
            setInterstitialVideoListener(interstitialListener)
            load()
            // Stored so that later calls and the success callback, which reads
            // creativeIdWithUnitId from it, act on this newest handler.
            interstitialHandler = this
        }
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.loggerCategory) { "Interstitial destroy" }
        // Unhooks the callbacks before dropping the handler, so no SDK event is forwarded after
        // destroy; the listener fields themselves stay set.
        interstitialHandler?.setInterstitialVideoListener(null)
        interstitialHandler = null
    }

    /**
     * False before any load and after destroy, because a null handler makes the comparison with
     * true fail.
     */
    override fun isReady(): Boolean =
        interstitialHandler?.isReady == true

    override fun setLoadListener(loadListener: LoadableListener?) {
        this.loadListener = loadListener
    }

    override fun setShowListener(showListener: AdapterShowListener?) {
        this.showListener = showListener
    }

    override fun show() {
        XMediatorLogger.debug(Category.loggerCategory) { "Interstitial show" }
        // With no handler this does nothing, and no show failure is reported.
        interstitialHandler?.show()
    }

    /**
     * A single instance is attached to every handler this adapter creates; it reads the listener
     * fields when a callback fires, not when it was attached.
     */
    private val interstitialListener = object : NewInterstitialWithCodeListener {
        override fun onAdClicked(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "Interstitial onAdClicked: $mBridgeIds" }
            showListener?.onClicked()
        }

        override fun onAdClose(mBridgeIds: MBridgeIds, rewardInfo: RewardInfo) {
            XMediatorLogger.debug(Category.loggerCategory) { "Interstitial onAdClose: $mBridgeIds, $rewardInfo" }
            showListener?.onDismissed()
        }

        // Only logged; dismissal is reported from onAdClose.
        override fun onAdCloseWithNIReward(creativeId: MBridgeIds?, rewardInfo: RewardInfo) {
            XMediatorLogger.debug(Category.loggerCategory) { "Interstitial onAdCloseWithNIReward: $creativeId, $rewardInfo" }
        }

        override fun onAdShow(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "Interstitial onAdShow: $mBridgeIds" }
            showListener?.onShowed()
        }

        override fun onEndcardShow(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "Interstitial onEndcardShow: $mBridgeIds" }
        }

        // Only logged; the load listener is completed from onResourceLoadSuccess instead.
        override fun onLoadCampaignSuccess(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "Interstitial onLoadCampaignSuccess: $mBridgeIds" }
        }

        override fun onResourceLoadFailWithCode(creativeId: MBridgeIds?, errorCode: Int, errorMessage: String?) {
            XMediatorLogger.error(Category.loggerCategory) { "Interstitial onResourceLoadFailWithCode: $creativeId, code: $errorCode, message: $errorMessage" }
            // The load listener is taken so it is notified only once
            val currentLoadListener = loadListener
            loadListener = null
            // The SDK code and message are forwarded, with null for the middle argument of
            // RequestFailed.
            currentLoadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode, null, errorMessage))
        }

        override fun onResourceLoadSuccess(mBridgeIds: MBridgeIds) {
            XMediatorLogger.info(Category.loggerCategory) { "Interstitial onResourceLoadSuccess: $mBridgeIds, creativeId: ${interstitialHandler?.creativeIdWithUnitId}" }
            val currentLoadListener = loadListener
            loadListener = null
            // Passes the current handler's creativeIdWithUnitId, which is null if destroy has
            // already cleared the handler.
            currentLoadListener?.onLoaded(
                AdapterLoadInfo(
                    interstitialHandler?.creativeIdWithUnitId,
                )
            )
        }

        override fun onShowFailWithCode(creativeId: MBridgeIds?, errorCode: Int, errorMessage: String?) {
            XMediatorLogger.error(Category.loggerCategory) { "Interstitial onShowFailWithCode: $creativeId, code: $errorCode, message: $errorMessage" }
            // Only the error code is forwarded; the message appears only in the log above.
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(errorCode)
            )
        }

        override fun onVideoComplete(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.loggerCategory) { "Interstitial onVideoComplete: $mBridgeIds" }
        }
    }
}
