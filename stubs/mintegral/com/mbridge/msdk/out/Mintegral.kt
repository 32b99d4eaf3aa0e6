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
import com.mbridge.msdk.out.strategy.base.BidAdHandler
import com.mbridge.msdk.out.strategy.base.NonBidAdHandler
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
