/*
 * Stand-in for Meta Audience Network, which no registry serves: the members that the adapters
 * call. Ads are test ads (standin.ads.TestAd): a load succeeds for a non-empty placement id and
 * fails for an empty one; show reports impression, click on a tap, completion (rewarded), close.
 */
package com.facebook.ads

import android.content.Context
import android.widget.FrameLayout
import standin.ads.TestAd

object AudienceNetworkAds {
    private var initialized = false

    fun interface InitListener {
        fun onInitialized(result: InitResult)
    }

    class InitResult(val isSuccess: Boolean, val message: String)

    class InitSettingsBuilder(private val context: Context) {
        private var listener: InitListener? = null

        fun withPlacementIds(placementIds: List<String>) = this
        fun withMediationService(mediationService: String) = this
        fun withInitListener(listener: InitListener) = apply { this.listener = listener }

        fun initialize() {
            TestAd.post {
                initialized = true
                listener?.onInitialized(InitResult(true, "Initialized"))
            }
        }
    }

    @JvmStatic
    fun buildInitSettings(context: Context) = InitSettingsBuilder(context)

    @JvmStatic
    fun isInitialized(context: Context): Boolean = initialized
}

object AdSettings {
    private var testMode = false

    @JvmStatic
    fun setTestMode(testMode: Boolean) {
        this.testMode = testMode
    }

    @JvmStatic
    fun isTestMode(context: Context): Boolean = testMode
}

object BidderTokenProvider {
    @JvmStatic
    fun getBidderToken(context: Context): String = "meta-bidder-token"
}

class AdError(val errorCode: Int, val errorMessage: String) {
    override fun toString() = "AdError($errorCode, $errorMessage)"
}

interface Ad {
    fun destroy()
}

interface AdListener {
    fun onError(ad: Ad?, error: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
}

/** The listener of a full-screen ad; unlike a banner's, its callbacks always name the ad. */
interface FullscreenAdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

interface InterstitialAdListener : FullscreenAdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
}

interface RewardedVideoAdListener : FullscreenAdListener {
    fun onRewardedVideoCompleted()
    fun onRewardedVideoClosed()
}

/** The load configuration that each ad builds: its listener and an optional bid payload. */
class LoadAdConfig<L>(val listener: L?, val bid: String?)

class LoadConfigBuilder<L> {
    private var listener: L? = null
    private var bid: String? = null
    fun withAdListener(listener: L) = apply { this.listener = listener }
    fun withBid(bid: String) = apply { this.bid = bid }
    fun build() = LoadAdConfig(listener, bid)
}

/** Loading and playing, shared by the full-screen ads. */
abstract class FullscreenAd<L : FullscreenAdListener>(private val context: Context, private val placementId: String) : Ad {
    protected var listener: L? = null
    var isAdLoaded = false
        private set
    var isAdInvalidated = false
        private set

    fun buildLoadAdConfig() = LoadConfigBuilder<L>()

    fun loadAd(config: LoadAdConfig<L>) {
        listener = config.listener
        TestAd.load(placementId, {
            isAdLoaded = true
            listener?.onAdLoaded(this)
        }, { listener?.onError(this, AdError(1001, "No fill")) })
    }

    protected fun play(rewarded: Boolean): Boolean {
        if (!isAdLoaded || isAdInvalidated) return false
        isAdInvalidated = true
        TestAd.show(context, "Meta Audience Network", rewarded, object : TestAd.Events {
            override fun onShown() {
                (listener as? InterstitialAdListener)?.onInterstitialDisplayed(this@FullscreenAd)
                listener?.onLoggingImpression(this@FullscreenAd)
            }

            override fun onClicked() {
                listener?.onAdClicked(this@FullscreenAd)
            }

            override fun onRewarded() {
                (listener as? RewardedVideoAdListener)?.onRewardedVideoCompleted()
            }

            override fun onClosed() {
                (listener as? InterstitialAdListener)?.onInterstitialDismissed(this@FullscreenAd)
                (listener as? RewardedVideoAdListener)?.onRewardedVideoClosed()
            }
        })
        return true
    }

    override fun destroy() {
        listener = null
        isAdLoaded = false
    }
}

class InterstitialAd(context: Context, placementId: String) : FullscreenAd<InterstitialAdListener>(context, placementId) {
    fun show(): Boolean = play(false)
}

class RewardedVideoAd(context: Context, placementId: String) : FullscreenAd<RewardedVideoAdListener>(context, placementId) {
    fun show(): Boolean = play(true)
}

class AdView(context: Context, private val placementId: String, bidPayload: String?) : FrameLayout(context), Ad {
    private var listener: AdListener? = null

    fun buildLoadAdConfig() = LoadConfigBuilder<AdListener>()

    fun loadAd(config: LoadAdConfig<AdListener>) {
        listener = config.listener
        TestAd.load(placementId, {
            removeAllViews()
            addView(TestAd.view(context, "Meta Audience Network banner") { listener?.onAdClicked(this) })
            listener?.onAdLoaded(this)
            listener?.onLoggingImpression(this)
        }, { listener?.onError(this, AdError(1001, "No fill")) })
    }

    override fun destroy() {
        listener = null
        removeAllViews()
    }
}
