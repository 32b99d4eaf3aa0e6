/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): bidding
 * banners.
 */
package com.unity3d.ironsourceads.banner

import android.content.Context
import android.widget.FrameLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.AdInfo
import com.unity3d.ironsourceads.AdSize
import standin.ads.TestAd

class BannerAdRequest private constructor(val context: Context, val instanceId: String, val adm: String, val size: AdSize) {
    class Builder(private val context: Context, private val instanceId: String, private val adm: String, private val size: AdSize) {
        fun build() = BannerAdRequest(context, instanceId, adm, size)
    }
}

interface BannerAdLoaderListener {
    fun onBannerAdLoaded(bannerAdView: BannerAdView)
    fun onBannerAdLoadFailed(error: IronSourceError)
}

interface BannerAdViewListener {
    fun onBannerAdShown(bannerAd: BannerAdView)
    fun onBannerAdClicked(bannerAd: BannerAdView)
}

object BannerAdLoader {
    @JvmStatic
    fun loadAd(request: BannerAdRequest, listener: BannerAdLoaderListener) {
        TestAd.load(request.instanceId, { listener.onBannerAdLoaded(BannerAdView(request.context, AdInfo(request.instanceId, "bn-${request.instanceId}"))) }, {
            listener.onBannerAdLoadFailed(IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"))
        })
    }
}

class BannerAdView internal constructor(context: Context, val adInfo: AdInfo) : FrameLayout(context) {
    var listener: BannerAdViewListener? = null

    init {
        addView(TestAd.view(context, "ironSource banner") { listener?.onBannerAdClicked(this) })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener?.onBannerAdShown(this)
    }

    fun destroy() {
        listener = null
        removeAllViews()
    }
}
