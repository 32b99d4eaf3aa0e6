/*
 * Stand-in for the AppLovin SDK (see com/applovin/sdk/AppLovinSdk.kt): zone-based banners,
 * interstitials and rewarded interstitials of its non-MAX API.
 */
package com.applovin.adview

import android.content.Context
import android.widget.FrameLayout
import com.applovin.impl.sdk.ad.AppLovinAdImpl
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinErrorCodes
import com.applovin.sdk.AppLovinSdk
import standin.ads.TestAd

enum class AppLovinAdViewDisplayErrorCode { UNSPECIFIED }

interface AppLovinAdViewEventListener {
    fun adOpenedFullscreen(ad: AppLovinAd, adView: AppLovinAdView)
    fun adClosedFullscreen(ad: AppLovinAd, adView: AppLovinAdView)
    fun adLeftApplication(ad: AppLovinAd, adView: AppLovinAdView)
    fun adFailedToDisplay(ad: AppLovinAd, adView: AppLovinAdView, code: AppLovinAdViewDisplayErrorCode)
}

fun loadZone(zoneId: String?, size: AppLovinAdSize, listener: AppLovinAdLoadListener?) {
    TestAd.load(zoneId, { listener?.adReceived(AppLovinAdImpl(zoneId, size)) }, { listener?.failedToReceiveAd(AppLovinErrorCodes.NO_FILL) })
}

class AppLovinAdView(val size: AppLovinAdSize, val zoneId: String?, context: Context) : FrameLayout(context) {
    constructor(size: AppLovinAdSize, zoneId: String?) : this(size, zoneId, AppLovinSdk.context() ?: error("AppLovinSdk has no context"))

    private var loadListener: AppLovinAdLoadListener? = null
    private var displayListener: AppLovinAdDisplayListener? = null
    private var clickListener: AppLovinAdClickListener? = null
    private var eventListener: AppLovinAdViewEventListener? = null

    fun setAdLoadListener(listener: AppLovinAdLoadListener?) {
        loadListener = listener
    }

    fun setAdDisplayListener(listener: AppLovinAdDisplayListener?) {
        displayListener = listener
    }

    fun setAdClickListener(listener: AppLovinAdClickListener?) {
        clickListener = listener
    }

    fun setAdViewEventListener(listener: AppLovinAdViewEventListener?) {
        eventListener = listener
    }

    fun loadNextAd() {
        loadZone(zoneId, size, object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd) {
                renderAd(ad)
                loadListener?.adReceived(ad)
            }

            override fun failedToReceiveAd(errorCode: Int) {
                loadListener?.failedToReceiveAd(errorCode)
            }
        })
    }

    fun renderAd(ad: AppLovinAd) {
        removeAllViews()
        addView(TestAd.view(context, "AppLovin banner") { clickListener?.adClicked(ad) })
        displayListener?.adDisplayed(ad)
    }

    fun pause() {}

    fun resume() {}

    fun destroy() {
        loadListener = null
        displayListener = null
        clickListener = null
        eventListener = null
        removeAllViews()
    }
}

/** A zone interstitial: loaded through the SDK's ad service, shown by a dialog. */
class AppLovinInterstitialAdDialog internal constructor(private val context: Context) {
    private var displayListener: AppLovinAdDisplayListener? = null
    private var clickListener: AppLovinAdClickListener? = null
    private var playbackListener: AppLovinAdVideoPlaybackListener? = null

    fun setAdDisplayListener(listener: AppLovinAdDisplayListener?) {
        displayListener = listener
    }

    fun setAdClickListener(listener: AppLovinAdClickListener?) {
        clickListener = listener
    }

    fun setAdVideoPlaybackListener(listener: AppLovinAdVideoPlaybackListener?) {
        playbackListener = listener
    }

    fun showAndRender(ad: AppLovinAd) {
        TestAd.show(context, "AppLovin", false, object : TestAd.Events {
            override fun onShown() {
                displayListener?.adDisplayed(ad)
                playbackListener?.videoPlaybackBegan(ad)
            }

            override fun onClicked() = clickListener?.adClicked(ad) ?: Unit

            override fun onClosed() {
                playbackListener?.videoPlaybackEnded(ad, 100.0, true)
                displayListener?.adHidden(ad)
            }
        })
    }
}

object AppLovinInterstitialAd {
    @JvmStatic
    fun create(sdk: AppLovinSdk, context: Context) = AppLovinInterstitialAdDialog(context)

    @JvmStatic
    fun create() = AppLovinInterstitialAdDialog(AppLovinSdk.context() ?: error("AppLovinSdk has no context"))
}

class AppLovinIncentivizedInterstitial(val zoneId: String?) {
    private var ad: AppLovinAd? = null

    fun isAdReadyToDisplay() = ad != null

    fun preload(listener: AppLovinAdLoadListener?) {
        loadZone(zoneId, AppLovinAdSize.INTERSTITIAL, object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd) {
                this@AppLovinIncentivizedInterstitial.ad = ad
                listener?.adReceived(ad)
            }

            override fun failedToReceiveAd(errorCode: Int) {
                listener?.failedToReceiveAd(errorCode)
            }
        })
    }

    fun show(
        context: Context,
        rewardListener: AppLovinAdRewardListener?,
        playbackListener: AppLovinAdVideoPlaybackListener?,
        displayListener: AppLovinAdDisplayListener?,
        clickListener: AppLovinAdClickListener?,
    ) {
        val shown = ad ?: return
        ad = null
        TestAd.show(context, "AppLovin", true, object : TestAd.Events {
            override fun onShown() {
                displayListener?.adDisplayed(shown)
                playbackListener?.videoPlaybackBegan(shown)
            }

            override fun onClicked() = clickListener?.adClicked(shown) ?: Unit

            override fun onRewarded() {
                playbackListener?.videoPlaybackEnded(shown, 100.0, true)
                rewardListener?.userRewardVerified(shown, mutableMapOf("currency" to "coins", "amount" to "1"))
            }

            override fun onClosed() = displayListener?.adHidden(shown) ?: Unit
        })
    }
}
