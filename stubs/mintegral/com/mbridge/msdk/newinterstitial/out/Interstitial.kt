/*
 * Stand-in for the Mintegral SDK (see com/mbridge/msdk/out/Mintegral.kt): its interstitial handlers,
 * waterfall and bidding.
 */
package com.mbridge.msdk.newinterstitial.out

import android.content.Context
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.strategy.base.BidAdHandler
import com.mbridge.msdk.out.strategy.base.NonBidAdHandler


private fun NewInterstitialWithCodeListener.onLoaded(ids: MBridgeIds) {
    onLoadCampaignSuccess(ids)
    onResourceLoadSuccess(ids)
}

private fun NewInterstitialWithCodeListener.onFinished(ids: MBridgeIds) {
    onVideoComplete(ids)
    onAdClose(ids, RewardInfo(true))
}

class MBNewInterstitialHandler(context: Context, placementId: String?, unitId: String?) :
    NonBidAdHandler(context, placementId, unitId) {
    private var listener: NewInterstitialWithCodeListener? = null

    fun setInterstitialVideoListener(listener: NewInterstitialWithCodeListener?) {
        this.listener = listener
    }

    fun load() = request({ listener?.onLoaded(ids) }, { listener?.onResourceLoadFailWithCode(ids, -1, "EXCEPTION_UNIT_NOT_FOUND") })

    fun show() = play(false, { listener?.onAdShow(ids) }, { listener?.onAdClicked(ids) }, { listener?.onFinished(ids) },
        { listener?.onShowFailWithCode(ids, -1, "Ad not ready") })
}

class MBBidNewInterstitialHandler(context: Context, placementId: String?, unitId: String?) :
    BidAdHandler(context, placementId, unitId) {
    private var listener: NewInterstitialWithCodeListener? = null

    fun setInterstitialVideoListener(listener: NewInterstitialWithCodeListener?) {
        this.listener = listener
    }

    fun loadFromBid(bidToken: String?) =
        request({ listener?.onLoaded(ids) }, { listener?.onResourceLoadFailWithCode(ids, -1, "EXCEPTION_UNIT_NOT_FOUND") })

    fun showFromBid() = play(false, { listener?.onAdShow(ids) }, { listener?.onAdClicked(ids) }, { listener?.onFinished(ids) },
        { listener?.onShowFailWithCode(ids, -1, "Ad not ready") })
}
