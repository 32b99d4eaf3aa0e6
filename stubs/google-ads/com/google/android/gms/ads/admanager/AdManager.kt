/*
 * Stand-in for Google Mobile Ads (see com/google/android/gms/ads/MobileAds.kt): Ad Manager's
 * request and banner view.
 */
package com.google.android.gms.ads.admanager

import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.BaseAdView

class AdManagerAdRequest private constructor(builder: Builder) : AdRequest(builder) {
    class Builder : AdRequest.AbstractBuilder<Builder>() {
        private val extras = Bundle()

        fun addCustomTargeting(extra: Bundle) = apply { extras.putAll(extra) }
        fun build() = AdManagerAdRequest(this)
    }
}

class AdManagerAdView(context: Context) : BaseAdView(context) {
    var adSizes: Array<out AdSize> = emptyArray()
        private set

    fun setAdSizes(vararg sizes: AdSize) {
        adSizes = sizes
        adSize = sizes.firstOrNull()
    }
}
