/*
 * Stand-in for Google Mobile Ads (see com/google/android/gms/ads/MobileAds.kt): app open ads.
 */
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullscreenTestAd

class AppOpenAd internal constructor(adUnitId: String) : FullscreenTestAd(adUnitId) {
    fun show(activity: Activity) = play(activity, false, null)

    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) =
            load(adUnitId, ::AppOpenAd, callback)
    }
}
