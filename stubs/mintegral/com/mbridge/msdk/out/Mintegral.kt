/*
 * Stand-in for the Mintegral SDK, which no registry serves: the members that the adapters call.
 * Ads are test ads (standin.ads.TestAd): a load succeeds for a non-empty unit id and fails for an
 * empty one; show reports show, click on a tap, and close with a completed view (the reward).
 */
@file:JvmName("Mintegral")

package com.mbridge.msdk.out

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.mbridge.msdk.system.MBridgeSDKImpl
import standin.ads.TestAd

object MBridgeSDKFactory {
    private val sdk = MBridgeSDKImpl()

    @JvmStatic
    fun getMBridgeSDK(): MBridgeSDKImpl = sdk
}

interface SDKInitStatusListener {
    fun onInitSuccess()
    fun onInitFail(errorMsg: String)
}

data class MBridgeIds(val placementId: String?, val unitId: String?, val bidToken: String? = null)

data class RewardInfo(val isCompleteView: Boolean, val rewardName: String = "", val rewardAmount: String = "")

abstract class BannerAdWithCodeListener {
    abstract fun onLoadFailedWithCode(mBridgeIds: MBridgeIds?, code: Int, msg: String?)
    abstract fun onLoadSuccessed(ids: MBridgeIds?)
    abstract fun onLogImpression(ids: MBridgeIds?)
    abstract fun onClick(ids: MBridgeIds?)
    abstract fun onLeaveApp(ids: MBridgeIds?)
    abstract fun showFullScreen(ids: MBridgeIds?)
    abstract fun closeFullScreen(ids: MBridgeIds?)
    abstract fun onCloseBanner(ids: MBridgeIds?)
}

class BannerSize(val sizeType: Int, val width: Int, val height: Int)

class MBBannerView(context: Context) : FrameLayout(context) {
    private var ids = MBridgeIds(null, null)
    private var listener: BannerAdWithCodeListener? = null
    var creativeIdWithUnitId: String? = null
        private set
    var requestId: String? = null
        private set

    fun init(size: BannerSize, placementId: String?, unitId: String?) {
        ids = MBridgeIds(placementId, unitId)
    }

    fun setBannerAdListener(listener: BannerAdWithCodeListener?) {
        this.listener = listener
    }

    fun load() = loadFromBid(null)

    fun loadFromBid(bidToken: String?) {
        TestAd.load(ids.unitId, {
            creativeIdWithUnitId = "mintegral-${ids.unitId}"
            requestId = "${ids.unitId}-${System.nanoTime()}"
            removeAllViews()
            addView(TestAd.view(context, "Mintegral banner") { listener?.onClick(ids) })
            listener?.onLoadSuccessed(ids)
            listener?.onLogImpression(ids)
        }, { listener?.onLoadFailedWithCode(ids, -1, "EXCEPTION_UNIT_NOT_FOUND") })
    }

    fun release() {
        listener = null
        removeAllViews()
    }
}

/** What the full-screen handlers share: load by unit id, then play with reward on completion. */
abstract class FullscreenHandler(private val context: Context, placementId: String?, unitId: String?) {
    protected val ids = MBridgeIds(placementId, unitId)
    private var ready = false
    var creativeIdWithUnitId: String? = null
        private set
    var requestId: String? = null
        private set

    protected fun request(loaded: () -> Unit, failed: () -> Unit) {
        TestAd.load(ids.unitId, {
            ready = true
            creativeIdWithUnitId = "mintegral-${ids.unitId}"
            requestId = "${ids.unitId}-${System.nanoTime()}"
            loaded()
        }, failed)
    }

    protected fun ready() = ready

    protected fun play(rewarded: Boolean, shown: () -> Unit, clicked: () -> Unit, closed: () -> Unit, failed: () -> Unit) {
        if (!ready) return failed()
        ready = false
        TestAd.show(context, "Mintegral", rewarded, object : TestAd.Events {
            override fun onShown() = shown()
            override fun onClicked() = clicked()
            override fun onClosed() = closed()
        })
    }
}
