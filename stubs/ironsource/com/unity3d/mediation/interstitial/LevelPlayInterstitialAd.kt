/*
 * Stand-in for the ironSource SDK's LevelPlay API (see com/unity3d/mediation/LevelPlay.kt):
 * interstitials.
 */
package com.unity3d.mediation.interstitial

import android.app.Activity
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayFullscreenAd

interface LevelPlayInterstitialAdListener {
    fun onAdLoaded(adInfo: LevelPlayAdInfo)
    fun onAdLoadFailed(error: LevelPlayAdError)
    fun onAdDisplayed(adInfo: LevelPlayAdInfo)
    fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo)
    fun onAdClicked(adInfo: LevelPlayAdInfo) {}
    fun onAdClosed(adInfo: LevelPlayAdInfo) {}
    fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {}
}

class LevelPlayInterstitialAd(adUnitId: String, val config: Config = Config.Builder().build()) :
    LevelPlayFullscreenAd(adUnitId, "INTERSTITIAL") {
    private var listener: LevelPlayInterstitialAdListener? = null

    class Config private constructor(val bidFloor: Double?) {
        class Builder {
            private var bidFloor: Double? = null
            fun setBidFloor(bidFloor: Double) = apply { this.bidFloor = bidFloor }
            fun build() = Config(bidFloor)
        }
    }

    fun setListener(listener: LevelPlayInterstitialAdListener?) {
        this.listener = listener
    }

    fun loadAd() = request({ listener?.onAdLoaded(it) }, { listener?.onAdLoadFailed(it) })

    fun showAd(activity: Activity) = showAd(activity, null)

    fun showAd(activity: Activity, placementName: String?) = play(
        activity, false,
        { listener?.onAdDisplayed(it) },
        { listener?.onAdClicked(it) },
        {},
        { listener?.onAdClosed(it) },
        { error -> listener?.onAdDisplayFailed(error, LevelPlayAdInfo(adUnitId, "INTERSTITIAL", "", "", 0.0)) },
    )
}
