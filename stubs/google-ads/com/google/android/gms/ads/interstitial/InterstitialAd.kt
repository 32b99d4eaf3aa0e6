/*
 * Stand-in for Google Mobile Ads (see com/google/android/gms/ads/MobileAds.kt): interstitials.
 */
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullscreenTestAd

open class InterstitialAd internal constructor(adUnitId: String) : FullscreenTestAd(adUnitId) {
    fun show(activity: Activity) = play(activity, false, null)

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            load(adUnitId, ::InterstitialAd, callback)
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
