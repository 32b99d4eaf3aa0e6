/*
 * Stand-in for Google Mobile Ads (see com/google/android/gms/ads/MobileAds.kt): native ads and
 * their view.
 */
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

class NativeAd internal constructor(adUnitId: String, private var listener: AdListener?) {
    abstract class Image {
        abstract val drawable: Drawable?
        abstract val uri: Uri?
        abstract val scale: Double
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }

    val headline: String? = "Google test ad"
    val body: String? = "A native test ad for $adUnitId"
    val callToAction: String? = "Open"
    val advertiser: String? = "Test advertiser"
    val store: String? = null
    val price: String? = null
    val starRating: Double? = null
    val icon: Image? = object : Image() {
        override val drawable: Drawable = ColorDrawable(0xFF285AA0.toInt())
        override val uri: Uri? = null
        override val scale = 1.0
    }
    val images: List<Image> = listOfNotNull(icon)
    val mediaContent: MediaContent = MediaContent()
    val extras = Bundle()
    val responseInfo: ResponseInfo = ResponseInfo.forUnit(adUnitId)
    private var paidListener: OnPaidEventListener? = null

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    internal fun clicked() {
        listener?.onAdClicked()
    }

    internal fun shown() {
        listener?.onAdImpression()
    }

    fun destroy() {
        listener = null
    }
}

class MediaContent {
    val aspectRatio = 16f / 9f
    fun hasVideoContent() = false
}

class MediaView(context: Context) : FrameLayout(context)

class NativeAdView(context: Context) : FrameLayout(context) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var advertiserView: View? = null
    var priceView: View? = null
    var starRatingView: View? = null
    var storeView: View? = null
    var mediaView: MediaView? = null

    fun setNativeAd(ad: NativeAd) {
        setOnClickListener { ad.clicked() }
        ad.shown()
    }

    fun destroy() {}
}

class NativeAdOptions private constructor(val mediaAspectRatio: Int, val adChoicesPlacement: Int) {
    class Builder {
        private var ratio = NATIVE_MEDIA_ASPECT_RATIO_UNKNOWN
        private var placement = ADCHOICES_TOP_RIGHT
        fun setMediaAspectRatio(ratio: Int) = apply { this.ratio = ratio }
        fun setAdChoicesPlacement(placement: Int) = apply { this.placement = placement }
        fun build() = NativeAdOptions(ratio, placement)
    }

    companion object {
        const val NATIVE_MEDIA_ASPECT_RATIO_UNKNOWN = 0
        const val NATIVE_MEDIA_ASPECT_RATIO_ANY = 1
        const val NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE = 2
        const val NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT = 3
        const val NATIVE_MEDIA_ASPECT_RATIO_SQUARE = 4
        const val ADCHOICES_TOP_LEFT = 0
        const val ADCHOICES_TOP_RIGHT = 1
        const val ADCHOICES_BOTTOM_RIGHT = 2
        const val ADCHOICES_BOTTOM_LEFT = 3
    }
}
