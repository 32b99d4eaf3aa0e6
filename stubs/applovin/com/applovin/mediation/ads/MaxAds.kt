/*
 * Stand-in for the AppLovin SDK (see com/applovin/sdk/AppLovinSdk.kt): MAX interstitial,
 * rewarded, app open and banner ads.
 */
package com.applovin.mediation.ads

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdExpirationListener
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxAdViewConfiguration
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxErrorCode
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import standin.ads.TestAd

internal class TestMaxAd(
    override val adUnitId: String,
    override val format: MaxAdFormat,
    override val placement: String? = null,
    override val nativeAd: MaxNativeAd? = null,
) : MaxAd {
    override val networkName = "AppLovin"
    override val networkPlacement = adUnitId
    override val creativeId = "max-$adUnitId"
    override val adReviewCreativeId: String? = null
    override val revenue = 0.001
    override val revenuePrecision = "estimated"
    override val size = AppLovinSdkUtils.Size(-1, -1)
    override val waterfall = MaxAdWaterfallInfo("default", "", 1)
    override val dspName: String? = null
    override fun toString() = "MaxAd(adUnitId=$adUnitId, format=$format, network=$networkName)"
}

internal class TestMaxError(override val code: Int, override val message: String) : MaxError {
    override val mediatedNetworkErrorCode = code
    override val mediatedNetworkErrorMessage = message
    override val waterfall: MaxAdWaterfallInfo? = null
    override fun toString() = "MaxError(code=$code, message=$message)"
}

/** A MAX full-screen ad: load by ad unit id, then play with displayed, click, reward, hidden. */
abstract class MaxFullscreenAd(val adUnitId: String, private val format: MaxAdFormat) {
    private var adListener: MaxAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null
    private var expirationListener: MaxAdExpirationListener? = null
    private var loaded: MaxAd? = null
    private val extras = HashMap<String, String?>()
    private val localExtras = HashMap<String, Any?>()

    val isReady get() = loaded != null

    fun setListener(listener: MaxAdListener?) {
        adListener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        revenueListener = listener
    }

    fun setExpirationListener(listener: MaxAdExpirationListener?) {
        expirationListener = listener
    }

    fun setExtraParameter(key: String, value: String?) {
        extras[key] = value
    }

    fun setLocalExtraParameter(key: String, value: Any?) {
        localExtras[key] = value
    }

    fun loadAd() {
        TestAd.load(adUnitId, {
            val ad = TestMaxAd(adUnitId, format)
            loaded = ad
            adListener?.onAdLoaded(ad)
        }, { adListener?.onAdLoadFailed(adUnitId, TestMaxError(MaxErrorCode.NO_FILL, "No Fill")) })
    }

    fun showAd() = showAd(null as String?, null as Activity?)

    fun showAd(activity: Activity?) = showAd(null, activity)

    fun showAd(placement: String?) = showAd(placement, null)

    fun showAd(activity: Activity?, placement: String?) = showAd(placement, activity)

    fun showAd(placement: String?, activity: Activity?) {
        val ad = loaded?.let { TestMaxAd(it.adUnitId, format, placement) }
        val listener = adListener
        if (ad == null) {
            listener?.onAdDisplayFailed(TestMaxAd(adUnitId, format, placement), TestMaxError(MaxErrorCode.FULLSCREEN_AD_NOT_READY, "Ad not ready"))
            return
        }
        loaded = null
        TestAd.show(activity ?: AppLovinSdk.context(), "AppLovin MAX", format == MaxAdFormat.REWARDED, object : TestAd.Events {
            override fun onShown() {
                listener?.onAdDisplayed(ad)
                revenueListener?.onAdRevenuePaid(ad)
            }

            override fun onClicked() = listener?.onAdClicked(ad) ?: Unit

            override fun onRewarded() {
                (listener as? MaxRewardedAdListener)?.onUserRewarded(ad, object : MaxReward {
                    override val label = "reward"
                    override val amount = 1
                })
            }

            override fun onClosed() = listener?.onAdHidden(ad) ?: Unit
        })
    }

    fun destroy() {
        adListener = null
        revenueListener = null
        expirationListener = null
        loaded = null
    }
}

class MaxInterstitialAd(adUnitId: String) : MaxFullscreenAd(adUnitId, MaxAdFormat.INTERSTITIAL) {
    constructor(adUnitId: String, activity: Activity) : this(adUnitId)
}

class MaxAppOpenAd(adUnitId: String) : MaxFullscreenAd(adUnitId, MaxAdFormat.APP_OPEN)

class MaxRewardedAd private constructor(adUnitId: String) : MaxFullscreenAd(adUnitId, MaxAdFormat.REWARDED) {
    companion object {
        private val instances = HashMap<String, MaxRewardedAd>()

        @JvmStatic
        fun getInstance(adUnitId: String): MaxRewardedAd = instances.getOrPut(adUnitId) { MaxRewardedAd(adUnitId) }

        @JvmStatic
        fun getInstance(adUnitId: String, activity: Activity): MaxRewardedAd = getInstance(adUnitId)
    }
}

open class MaxAdView(val adUnitId: String, val adFormat: MaxAdFormat, context: Context) : FrameLayout(context) {
    constructor(adUnitId: String, adFormat: MaxAdFormat) : this(adUnitId, adFormat, AppLovinSdk.context() ?: error("AppLovinSdk has no context"))
    constructor(adUnitId: String, configuration: MaxAdViewConfiguration) : this(adUnitId, MaxAdFormat.BANNER)
    constructor(adUnitId: String, adFormat: MaxAdFormat, configuration: MaxAdViewConfiguration) : this(adUnitId, adFormat)
    constructor(adUnitId: String, context: Context) : this(adUnitId, MaxAdFormat.BANNER, context)

    private var listener: MaxAdViewAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null
    private val extras = HashMap<String, String?>()
    private val localExtras = HashMap<String, Any?>()
    var placement: String? = null
    var isAutoRefreshing = true
        private set

    fun setListener(listener: MaxAdViewAdListener?) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        revenueListener = listener
    }

    fun setExtraParameter(key: String, value: String?) {
        extras[key] = value
    }

    fun setLocalExtraParameter(key: String, value: Any?) {
        localExtras[key] = value
    }

    fun loadAd() {
        TestAd.load(adUnitId, {
            val ad = TestMaxAd(adUnitId, adFormat, placement)
            removeAllViews()
            addView(TestAd.view(context, "AppLovin MAX banner") { listener?.onAdClicked(ad) })
            listener?.onAdLoaded(ad)
            listener?.onAdDisplayed(ad)
            revenueListener?.onAdRevenuePaid(ad)
        }, { listener?.onAdLoadFailed(adUnitId, TestMaxError(MaxErrorCode.NO_FILL, "No Fill")) })
    }

    fun startAutoRefresh() {
        isAutoRefreshing = true
    }

    fun stopAutoRefresh() {
        isAutoRefreshing = false
    }

    fun destroy() {
        listener = null
        revenueListener = null
        removeAllViews()
    }
}
