/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): bidding
 * rewarded ads.
 */
package com.unity3d.ironsourceads.rewarded

import android.app.Activity
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.AdInfo
import standin.ads.TestAd

class RewardedAdRequest private constructor(val instanceId: String, val adm: String) {
    class Builder(private val instanceId: String, private val adm: String) {
        fun build() = RewardedAdRequest(instanceId, adm)
    }
}

interface RewardedAdLoaderListener {
    fun onRewardedAdLoaded(rewardedAd: RewardedAd)
    fun onRewardedAdLoadFailed(error: IronSourceError)
}

interface RewardedAdListener {
    fun onRewardedAdShown(rewardedAd: RewardedAd)
    fun onRewardedAdFailedToShow(rewardedAd: RewardedAd, error: IronSourceError)
    fun onRewardedAdClicked(rewardedAd: RewardedAd)
    fun onUserEarnedReward(rewardedAd: RewardedAd)
    fun onRewardedAdDismissed(rewardedAd: RewardedAd)
}

object RewardedAdLoader {
    @JvmStatic
    fun loadAd(request: RewardedAdRequest, listener: RewardedAdLoaderListener) {
        TestAd.load(request.instanceId, { listener.onRewardedAdLoaded(RewardedAd(AdInfo(request.instanceId, "rv-${request.instanceId}"))) }, {
            listener.onRewardedAdLoadFailed(IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"))
        })
    }
}

class RewardedAd internal constructor(val adInfo: AdInfo) {
    private var listener: RewardedAdListener? = null
    var isReadyToShow = true
        private set

    fun setListener(listener: RewardedAdListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        val listener = listener
        if (!isReadyToShow) return listener?.onRewardedAdFailedToShow(this, IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "Ad shown already")) ?: Unit
        isReadyToShow = false
        TestAd.show(activity, "ironSource", true, object : TestAd.Events {
            override fun onShown() = listener?.onRewardedAdShown(this@RewardedAd) ?: Unit
            override fun onClicked() = listener?.onRewardedAdClicked(this@RewardedAd) ?: Unit
            override fun onRewarded() = listener?.onUserEarnedReward(this@RewardedAd) ?: Unit
            override fun onClosed() = listener?.onRewardedAdDismissed(this@RewardedAd) ?: Unit
        })
    }
}
