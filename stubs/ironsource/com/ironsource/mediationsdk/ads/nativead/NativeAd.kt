/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): LevelPlay
 * native ads and their views. A load succeeds for a non-empty placement name and fails for an
 * empty one.
 */
package com.ironsource.mediationsdk.ads.nativead

import android.content.Context
import android.net.Uri
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import standin.ads.TestAd

interface LevelPlayNativeAdListener {
    fun onAdLoaded(nativeAd: LevelPlayNativeAd?, adInfo: AdInfo?)
    fun onAdLoadFailed(nativeAd: LevelPlayNativeAd?, error: IronSourceError?)
    fun onAdClicked(nativeAd: LevelPlayNativeAd?, adInfo: AdInfo?)
    fun onAdImpression(nativeAd: LevelPlayNativeAd?, adInfo: AdInfo?)
}

class LevelPlayNativeAd private constructor(private val placementName: String?, private var listener: LevelPlayNativeAdListener?) {
    class Image(val drawable: Drawable?, val uri: Uri?)

    val title: String? = "ironSource test ad"
    val advertiser: String? = "Test advertiser"
    val body: String? = "A native test ad"
    val callToAction: String? = "Open"
    val icon: Image? = Image(ColorDrawable(0xFF285AA0.toInt()), null)
    private val info get() = AdInfo("native-$placementName", "ironSource", 0.001)

    fun loadAd() {
        TestAd.load(placementName, { listener?.onAdLoaded(this, info) }, {
            listener?.onAdLoadFailed(this, IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"))
        })
    }

    internal fun clicked() = listener?.onAdClicked(this, info)

    internal fun shown() = listener?.onAdImpression(this, info)

    fun setListener(listener: LevelPlayNativeAdListener?) {
        this.listener = listener
    }

    /** The views that the last render bound, which a new render clears. */
    fun getNativeAdViewBinder(): NativeAdViewBinder? = binder

    internal var binder: NativeAdViewBinder? = null

    fun destroyAd() {
        listener = null
    }

    class Builder {
        private var placementName: String? = null
        private var listener: LevelPlayNativeAdListener? = null
        fun withPlacementName(name: String?) = apply { placementName = name }
        fun withListener(listener: LevelPlayNativeAdListener?) = apply { this.listener = listener }
        fun build() = LevelPlayNativeAd(placementName, listener)
    }
}

class LevelPlayMediaView(context: Context) : FrameLayout(context)

class NativeAdLayout(context: Context) : FrameLayout(context) {
    var titleView: View? = null
    var advertiserView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var mediaView: LevelPlayMediaView? = null

    fun registerNativeAdViews(nativeAd: LevelPlayNativeAd) {
        nativeAd.binder = NativeAdViewBinder(this, NativeAdViewHolder(mediaView))
        setOnClickListener { nativeAd.clicked() }
        nativeAd.shown()
    }
}

class NativeAdViewHolder(val mediaView: LevelPlayMediaView?)

class NativeAdViewBinder(val networkNativeAdView: NativeAdLayout?, val nativeAdViewHolder: NativeAdViewHolder)
