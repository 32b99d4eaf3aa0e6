/*
 * Stand-in for the Mintegral SDK (see com/mbridge/msdk/out/Mintegral.kt): its rewarded video
 * handlers, waterfall and bidding.
 */
package com.mbridge.msdk.out

import android.content.Context
import com.mbridge.msdk.out.strategy.base.BidAdHandler
import com.mbridge.msdk.out.strategy.base.NonBidAdHandler

private fun RewardVideoWithCodeListener.onLoaded(ids: MBridgeIds) {
    onLoadSuccess(ids)
    onVideoLoadSuccess(ids)
}

class MBRewardVideoHandler(context: Context, placementId: String?, unitId: String?) :
    NonBidAdHandler(context, placementId, unitId) {
    private var listener: RewardVideoWithCodeListener? = null

    fun setRewardVideoListener(listener: RewardVideoWithCodeListener?) {
        this.listener = listener
    }

    fun load() = request({ listener?.onLoaded(ids) }, { listener?.onVideoLoadFailWithCode(ids, -1, "EXCEPTION_UNIT_NOT_FOUND") })

    fun show() = show(null)

    fun show(rewardId: String?) = play(
        true,
        { listener?.onAdShow(ids) },
        { listener?.onVideoAdClicked(ids) },
        {
            listener?.onVideoComplete(ids)
            listener?.onAdClose(ids, RewardInfo(true, "reward", "1"))
        },
        { listener?.onShowFailWithCode(ids, -1, "Ad not ready") },
    )
}

class MBBidRewardVideoHandler(context: Context, placementId: String?, unitId: String?) :
    BidAdHandler(context, placementId, unitId) {
    private var listener: RewardVideoWithCodeListener? = null

    fun setRewardVideoListener(listener: RewardVideoWithCodeListener?) {
        this.listener = listener
    }

    fun loadFromBid(bidToken: String?) =
        request({ listener?.onLoaded(ids) }, { listener?.onVideoLoadFailWithCode(ids, -1, "EXCEPTION_UNIT_NOT_FOUND") })

    fun showFromBid() = showFromBid(null)

    fun showFromBid(rewardId: String?) = play(
        true,
        { listener?.onAdShow(ids) },
        { listener?.onVideoAdClicked(ids) },
        {
            listener?.onVideoComplete(ids)
            listener?.onAdClose(ids, RewardInfo(true, "reward", "1"))
        },
        { listener?.onShowFailWithCode(ids, -1, "Ad not ready") },
    )
}
