/*
 * Stand-in for Google Mobile Ads (see com/google/android/gms/ads/MobileAds.kt): rewarded ads.
 */
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullscreenTestAd
import com.google.android.gms.ads.OnUserEarnedRewardListener

interface RewardItem {
    val amount: Int
    val type: String
}

class RewardedAd internal constructor(adUnitId: String) : FullscreenTestAd(adUnitId) {
    val rewardItem: RewardItem = object : RewardItem {
        override val amount = 1
        override val type = "reward"
    }

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        play(activity, true) { listener.onUserEarnedReward(rewardItem) }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            load(adUnitId, ::RewardedAd, callback)
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
