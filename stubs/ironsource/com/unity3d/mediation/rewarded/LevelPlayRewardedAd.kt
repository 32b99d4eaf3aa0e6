/*
 * Stand-in for the ironSource SDK's LevelPlay API (see com/unity3d/mediation/LevelPlay.kt):
 * rewarded ads.
 */
package com.unity3d.mediation.rewarded

import android.app.Activity
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayFullscreenAd

class LevelPlayReward(val name: String, val amount: Int) {
    override fun toString() = "LevelPlayReward(name=$name, amount=$amount)"
}

interface LevelPlayRewardedAdListener {
    fun onAdLoaded(adInfo: LevelPlayAdInfo)
    fun onAdLoadFailed(error: LevelPlayAdError)
    fun onAdDisplayed(adInfo: LevelPlayAdInfo)
    fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo)
    fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo)
    fun onAdClicked(adInfo: LevelPlayAdInfo) {}
    fun onAdClosed(adInfo: LevelPlayAdInfo) {}
    fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {}
}

class LevelPlayRewardedAd(adUnitId: String, val config: Config = Config.Builder().build()) :
    LevelPlayFullscreenAd(adUnitId, "REWARDED") {
    private var listener: LevelPlayRewardedAdListener? = null

    class Config private constructor(val bidFloor: Double?) {
        class Builder {
            private var bidFloor: Double? = null
            fun setBidFloor(bidFloor: Double) = apply { this.bidFloor = bidFloor }
            fun build() = Config(bidFloor)
        }
    }

    fun setListener(listener: LevelPlayRewardedAdListener?) {
        this.listener = listener
    }

    fun loadAd() = request({ listener?.onAdLoaded(it) }, { listener?.onAdLoadFailed(it) })

    fun showAd(activity: Activity) = showAd(activity, null)

    fun showAd(activity: Activity, placementName: String?) = play(
        activity, true,
        { listener?.onAdDisplayed(it) },
        { listener?.onAdClicked(it) },
        { listener?.onAdRewarded(LevelPlayReward("reward", 1), it) },
        { listener?.onAdClosed(it) },
        { error -> listener?.onAdDisplayFailed(error, LevelPlayAdInfo(adUnitId, "REWARDED", "", "", 0.0)) },
    )
}
