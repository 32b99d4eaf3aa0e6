/*
 * Stand-in for the ironSource SDK's LevelPlay API (see com/unity3d/mediation/LevelPlay.kt):
 * banners.
 */
package com.unity3d.mediation.banner

import android.content.Context
import android.widget.FrameLayout
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import standin.ads.TestAd

interface LevelPlayBannerAdViewListener {
    fun onAdLoaded(adInfo: LevelPlayAdInfo)
    fun onAdLoadFailed(error: LevelPlayAdError)
    fun onAdDisplayed(adInfo: LevelPlayAdInfo) {}
    fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {}
    fun onAdClicked(adInfo: LevelPlayAdInfo) {}
    fun onAdExpanded(adInfo: LevelPlayAdInfo) {}
    fun onAdCollapsed(adInfo: LevelPlayAdInfo) {}
    fun onAdLeftApplication(adInfo: LevelPlayAdInfo) {}
}

class LevelPlayBannerAdView(context: Context, val adUnitId: String, val config: Config = Config.Builder().build()) :
    FrameLayout(context) {
    private var listener: LevelPlayBannerAdViewListener? = null
    private var impressionListener: LevelPlayImpressionDataListener? = null

    class Config private constructor(val adSize: LevelPlayAdSize?, val placementName: String?, val bidFloor: Double?) {
        class Builder {
            private var adSize: LevelPlayAdSize? = null
            private var placementName: String? = null
            private var bidFloor: Double? = null
            fun setAdSize(adSize: LevelPlayAdSize) = apply { this.adSize = adSize }
            fun setPlacementName(name: String?) = apply { placementName = name }
            fun setBidFloor(bidFloor: Double) = apply { this.bidFloor = bidFloor }
            fun build() = Config(adSize, placementName, bidFloor)
        }
    }

    fun setBannerListener(listener: LevelPlayBannerAdViewListener?) {
        this.listener = listener
    }

    fun setImpressionDataListener(listener: LevelPlayImpressionDataListener?) {
        impressionListener = listener
    }

    fun loadAd() {
        TestAd.load(adUnitId, {
            val info = LevelPlayAdInfo(adUnitId, "BANNER", "auction-${System.nanoTime()}", "ironSource", 0.001)
            removeAllViews()
            addView(TestAd.view(context, "LevelPlay banner") { listener?.onAdClicked(info) })
            listener?.onAdLoaded(info)
            listener?.onAdDisplayed(info)
            impressionListener?.onImpressionSuccess(LevelPlayImpressionData(info.auctionId, "BANNER", info.adNetwork, info.revenue, info.precision, adUnitId))
        }, { listener?.onAdLoadFailed(LevelPlayAdError(adUnitId, 509, "No ads to show")) })
    }

    fun pauseAutoRefresh() {}

    fun resumeAutoRefresh() {}

    fun destroy() {
        listener = null
        impressionListener = null
        removeAllViews()
    }
}
