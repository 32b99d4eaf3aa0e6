/*
 * Stand-in for the AppLovin SDK (see com/applovin/sdk/AppLovinSdk.kt): the MAX mediation API's
 * ads, errors, rewards, formats and listeners.
 */
package com.applovin.mediation

import android.content.Context
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.sdk.AppLovinSdkUtils

interface MaxAd {
    val adUnitId: String
    val format: MaxAdFormat
    val networkName: String
    val networkPlacement: String
    val placement: String?
    val creativeId: String?
    val adReviewCreativeId: String?
    val revenue: Double
    val revenuePrecision: String
    val size: AppLovinSdkUtils.Size
    val waterfall: MaxAdWaterfallInfo?
    val nativeAd: MaxNativeAd?
    val dspName: String?
}

class MaxAdWaterfallInfo(val name: String, val testName: String, val latencyMillis: Long) {
    override fun toString() = "MaxAdWaterfallInfo(name=$name, latencyMillis=$latencyMillis)"
}

interface MaxError {
    val code: Int
    val message: String
    val mediatedNetworkErrorCode: Int
    val mediatedNetworkErrorMessage: String
    val waterfall: MaxAdWaterfallInfo?
}

object MaxErrorCode {
    const val NO_FILL = 204
    const val FULLSCREEN_AD_NOT_READY = -24
}

interface MaxReward {
    val label: String
    val amount: Int
}

class MaxAdFormat private constructor(val label: String, private val height: Int) {
    fun getAdaptiveSize(context: Context): AppLovinSdkUtils.Size =
        getAdaptiveSize((context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density).toInt(), context)

    fun getAdaptiveSize(widthDp: Int, context: Context): AppLovinSdkUtils.Size =
        AppLovinSdkUtils.Size(widthDp, if (this == BANNER) maxOf(50, minOf(90, widthDp * 50 / 320)) else height)

    override fun toString() = label

    companion object {
        @JvmField val BANNER = MaxAdFormat("BANNER", 50)
        @JvmField val LEADER = MaxAdFormat("LEADER", 90)
        @JvmField val MREC = MaxAdFormat("MREC", 250)
        @JvmField val INTERSTITIAL = MaxAdFormat("INTER", -1)
        @JvmField val REWARDED = MaxAdFormat("REWARDED", -1)
        @JvmField val APP_OPEN = MaxAdFormat("APPOPEN", -1)
        @JvmField val NATIVE = MaxAdFormat("NATIVE", -1)
    }
}

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd)
    fun onAdDisplayed(ad: MaxAd)
    fun onAdHidden(ad: MaxAd)
    fun onAdClicked(ad: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
}

interface MaxRewardedAdListener : MaxAdListener {
    fun onUserRewarded(ad: MaxAd, reward: MaxReward)
}

interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(ad: MaxAd)
    fun onAdCollapsed(ad: MaxAd)
}

fun interface MaxAdRevenueListener {
    fun onAdRevenuePaid(ad: MaxAd)
}

fun interface MaxAdExpirationListener {
    fun onExpiredAdReloaded(oldAd: MaxAd, newAd: MaxAd)
}

class MaxAdViewConfiguration private constructor(val adaptiveType: AdaptiveType, val adaptiveWidth: Int) {
    enum class AdaptiveType { NONE, ANCHORED, INLINE }

    class Builder {
        private var type = AdaptiveType.NONE
        private var width = -1
        fun setAdaptiveType(type: AdaptiveType) = apply { this.type = type }
        fun setAdaptiveWidth(width: Int) = apply { this.width = width }
        fun build() = MaxAdViewConfiguration(type, width)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
