/*
 * Stand-in for the Vungle (Liftoff Monetize) SDK, which no registry serves: the members that the
 * adapters call. Ads are test ads (standin.ads.TestAd): a load succeeds for a non-empty placement
 * id and fails for an empty one; play reports start, impression, click on a tap, reward, end.
 */
package com.vungle.ads

import android.content.Context
import android.view.View
import standin.ads.TestAd

object VungleAds {
    private var initialized = false

    @JvmStatic
    fun init(context: Context, appId: String, callback: InitializationListener) {
        TestAd.post {
            initialized = appId.isNotEmpty()
            if (initialized) callback.onSuccess() else callback.onError(VungleError(2, "Invalid app id"))
        }
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun getBiddingToken(context: Context): String? = if (initialized) "vungle-token" else null
}

object VunglePrivacySettings {
    var gdprStatus: Boolean? = null
    var ccpaStatus: Boolean? = null
    var coppaStatus: Boolean? = null

    @JvmStatic
    fun setGDPRStatus(optIn: Boolean, consentMessageVersion: String?) {
        gdprStatus = optIn
    }

    @JvmStatic
    fun setCCPAStatus(optIn: Boolean) {
        ccpaStatus = optIn
    }

    @JvmStatic
    fun setCOPPAStatus(isUserCoppa: Boolean) {
        coppaStatus = isUserCoppa
    }
}

interface InitializationListener {
    fun onSuccess()
    fun onError(vungleError: VungleError)
}

class VungleError(val code: Int, val errorMessage: String) : Exception(errorMessage)

interface BaseAdListener {
    fun onAdLoaded(baseAd: BaseAd)
    fun onAdStart(baseAd: BaseAd)
    fun onAdImpression(baseAd: BaseAd)
    fun onAdEnd(baseAd: BaseAd)
    fun onAdClicked(baseAd: BaseAd)
    fun onAdLeftApplication(baseAd: BaseAd)
    fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError)
    fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError)
}

interface InterstitialAdListener : BaseAdListener
interface RewardedAdListener : BaseAdListener {
    fun onAdRewarded(baseAd: BaseAd)
}
interface BannerAdListener : BaseAdListener

abstract class BaseAd(val context: Context, val placementId: String) {
    open var adListener: BaseAdListener? = null
    var creativeId: String? = null
    private var loaded = false

    fun canPlayAd(): Boolean = loaded

    open fun load(adMarkup: String?) {
        TestAd.load(placementId, {
            loaded = true
            creativeId = "vungle-$placementId"
            adListener?.onAdLoaded(this)
        }, { adListener?.onAdFailedToLoad(this, VungleError(10001, "No fill for placement $placementId")) })
    }

    protected fun playAd(rewarded: Boolean) {
        if (!loaded) {
            adListener?.onAdFailedToPlay(this, VungleError(210, "Ad not loaded"))
            return
        }
        loaded = false
        TestAd.show(context, "Vungle", rewarded, object : TestAd.Events {
            override fun onShown() {
                adListener?.onAdStart(this@BaseAd)
                adListener?.onAdImpression(this@BaseAd)
            }

            override fun onClicked() {
                adListener?.onAdClicked(this@BaseAd)
            }

            override fun onRewarded() {
                (adListener as? RewardedAdListener)?.onAdRewarded(this@BaseAd)
            }

            override fun onClosed() {
                adListener?.onAdEnd(this@BaseAd)
            }
        })
    }
}

class InterstitialAd(context: Context, placementId: String) : BaseAd(context, placementId) {
    fun play() = playAd(false)
}

class RewardedAd(context: Context, placementId: String) : BaseAd(context, placementId) {
    fun play() = playAd(true)
}

enum class BannerAdSize { BANNER, BANNER_LEADERBOARD, VUNGLE_MREC }

class BannerAd(context: Context, placementId: String, val adSize: BannerAdSize) : BaseAd(context, placementId) {
    var bannerView: View? = null
        private set

    override fun load(adMarkup: String?) {
        bannerView = TestAd.view(context, "Vungle banner") { adListener?.onAdClicked(this) }
        super.load(adMarkup)
    }

    fun finishAd() {
        bannerView = null
    }
}
