/*
 * Stand-in for the AppLovin SDK (see com/applovin/sdk/AppLovinSdk.kt): MAX native ads.
 */
package com.applovin.mediation.nativeAds

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.TestMaxAd
import com.applovin.mediation.ads.TestMaxError
import com.applovin.sdk.AppLovinSdk
import standin.ads.TestAd

class MaxNativeAd internal constructor() {
    class MaxNativeAdImage(val drawable: Drawable?, val uri: Uri?)

    val title: String? = "AppLovin test ad"
    val advertiser: String? = "Test advertiser"
    val body: String? = "A native test ad"
    val callToAction: String? = "Open"
    val icon: MaxNativeAdImage? = MaxNativeAdImage(ColorDrawable(0xFF285AA0.toInt()), null)
    val mainImage: MaxNativeAdImage? = icon
    val starRating: Double? = null
    val mediaContentAspectRatio = 16f / 9f
    var optionsView: View? = null
        internal set
    var mediaView: View? = null
        internal set
}

interface MaxNativeAdListener {
    fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd)
    fun onNativeAdLoadFailed(adUnitId: String, error: MaxError)
    fun onNativeAdClicked(ad: MaxAd)
    fun onNativeAdExpired(ad: MaxAd) {}
}

class MaxNativeAdViewBinder private constructor(val mainView: View?) {
    class Builder(private val mainView: View?) {
        fun setTitleTextViewId(id: Int) = this
        fun setBodyTextViewId(id: Int) = this
        fun setAdvertiserTextViewId(id: Int) = this
        fun setIconImageViewId(id: Int) = this
        fun setMediaContentViewGroupId(id: Int) = this
        fun setOptionsContentViewGroupId(id: Int) = this
        fun setStarRatingContentViewGroupId(id: Int) = this
        fun setCallToActionButtonId(id: Int) = this
        fun build() = MaxNativeAdViewBinder(mainView)
    }
}

class MaxNativeAdView(val binder: MaxNativeAdViewBinder, context: Context) : FrameLayout(context) {
    init {
        binder.mainView?.let { addView(it) }
    }
}

class MaxNativeAdLoader(val adUnitId: String, private val context: Context?) {
    constructor(adUnitId: String) : this(adUnitId, AppLovinSdk.context())

    private var listener: MaxNativeAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null
    private val extras = HashMap<String, String?>()
    var placement: String? = null

    fun setNativeAdListener(listener: MaxNativeAdListener?) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        revenueListener = listener
    }

    fun setExtraParameter(key: String, value: String?) {
        extras[key] = value
    }

    fun loadAd() {
        TestAd.load(adUnitId, { listener?.onNativeAdLoaded(null, TestMaxAd(adUnitId, MaxAdFormat.NATIVE, placement, MaxNativeAd())) }, {
            listener?.onNativeAdLoadFailed(adUnitId, TestMaxError(204, "No Fill"))
        })
    }

    fun render(view: MaxNativeAdView?, ad: MaxAd): Boolean {
        view ?: return false
        view.setOnClickListener { listener?.onNativeAdClicked(ad) }
        revenueListener?.onAdRevenuePaid(ad)
        return true
    }

    fun destroy(ad: MaxAd) {}

    fun destroy() {
        listener = null
        revenueListener = null
    }
}
