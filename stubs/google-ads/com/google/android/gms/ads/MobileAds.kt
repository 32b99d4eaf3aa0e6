/*
 * Stand-in for Google Mobile Ads (AdMob / Ad Manager), which no registry serves: the members that
 * the adapters call. Ads are test ads (standin.ads.TestAd): a load succeeds for a non-empty ad
 * unit id and fails for an empty one (no fill); show reports showed, impression, click on a tap,
 * reward (rewarded), dismissal; paid events are reported at the impression.
 */
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import standin.ads.TestAd

object MobileAds {
    private var configuration = RequestConfiguration.Builder().build()
    private var status: InitializationStatus? = null

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener?) {
        TestAd.post {
            val done = status ?: InitializationStatus(
                mapOf("com.google.android.gms.ads.MobileAds" to AdapterStatus(AdapterStatus.State.READY, "Ready", 0))
            ).also { status = it }
            listener?.onInitializationComplete(done)
        }
    }

    @JvmStatic
    fun getInitializationStatus(): InitializationStatus? = status

    @JvmStatic
    fun getRequestConfiguration(): RequestConfiguration = configuration

    @JvmStatic
    fun setRequestConfiguration(requestConfiguration: RequestConfiguration) {
        configuration = requestConfiguration
    }

    @JvmStatic
    fun openAdInspector(context: Context, listener: OnAdInspectorClosedListener) {
        TestAd.post { listener.onAdInspectorClosed(null) }
    }
}

fun interface OnAdInspectorClosedListener {
    fun onAdInspectorClosed(error: AdInspectorError?)
}

class AdInspectorError(code: Int, message: String, domain: String) : AdError(code, message, domain)

class RequestConfiguration private constructor(
    val tagForChildDirectedTreatment: Int,
    val tagForUnderAgeOfConsent: Int,
    val testDeviceIds: List<String>,
) {
    fun toBuilder() = Builder()
        .setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
        .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)
        .setTestDeviceIds(testDeviceIds)

    class Builder {
        private var childDirected = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
        private var underAge = TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED
        private var testDeviceIds: List<String> = emptyList()

        fun setTagForChildDirectedTreatment(tag: Int) = apply { childDirected = tag }
        fun setTagForUnderAgeOfConsent(tag: Int) = apply { underAge = tag }
        fun setTestDeviceIds(ids: List<String>?) = apply { testDeviceIds = ids.orEmpty() }
        fun build() = RequestConfiguration(childDirected, underAge, testDeviceIds)
    }

    companion object {
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED = -1
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1
    }
}

/** An ad request: its network extras, custom targeting and ad string (the bidding response). */
open class AdRequest protected constructor(builder: AbstractBuilder<*>) {
    val networkExtras: Map<Class<*>, Bundle> = builder.networkExtras.toMap()
    val customTargeting: Map<String, List<String>> = builder.customTargeting.toMap()
    val requestAgent: String? = builder.requestAgent
    val adString: String? = builder.adString

    fun getNetworkExtrasBundle(adapterClass: Class<*>): Bundle? = networkExtras[adapterClass]

    abstract class AbstractBuilder<T : AbstractBuilder<T>> {
        internal val networkExtras = LinkedHashMap<Class<*>, Bundle>()
        internal val customTargeting = LinkedHashMap<String, List<String>>()
        internal var requestAgent: String? = null
        internal var adString: String? = null

        @Suppress("UNCHECKED_CAST")
        private fun self() = this as T

        fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: Bundle): T = self().also { networkExtras[adapterClass] = extras }
        fun setRequestAgent(agent: String?): T = self().also { requestAgent = agent }
        fun setAdString(value: String?): T = self().also { adString = value }
        fun addCustomTargeting(key: String, value: String): T = self().also { customTargeting[key] = listOf(value) }
        fun addCustomTargeting(key: String, values: List<String>): T = self().also { customTargeting[key] = values }
    }

    class Builder : AbstractBuilder<Builder>() {
        fun build() = AdRequest(this)
    }
}

open class AdError(val code: Int, val message: String, val domain: String, val cause: AdError? = null) {
    override fun toString() = "{ Code: $code, Message: $message, Domain: $domain }"
}

class LoadAdError(code: Int, message: String, domain: String, cause: AdError?, val responseInfo: ResponseInfo?) :
    AdError(code, message, domain, cause)

class AdapterResponseInfo(
    val adapterClassName: String,
    val latencyMillis: Long,
    val adError: AdError?,
    val adSourceName: String,
    val adSourceId: String,
    val adSourceInstanceName: String,
    val adSourceInstanceId: String,
    val credentials: Bundle = Bundle(),
)

class ResponseInfo(
    val responseId: String?,
    val mediationAdapterClassName: String?,
    val adapterResponses: List<AdapterResponseInfo>,
    val loadedAdapterResponseInfo: AdapterResponseInfo?,
    val responseExtras: Bundle = Bundle(),
) {
    override fun toString() = "{ Response ID: $responseId, Mediation Adapter Class Name: $mediationAdapterClassName }"

    companion object {
        private const val ADMOB = "com.google.ads.mediation.admob.AdMobAdapter"

        internal fun forUnit(adUnitId: String): ResponseInfo {
            val adapter = AdapterResponseInfo(ADMOB, 1, null, "AdMob Network", "5450213213286189855", "AdMob (default)", "AdMob:$adUnitId")
            return ResponseInfo("test-${adUnitId.hashCode()}", ADMOB, listOf(adapter), adapter)
        }
    }
}

class AdValue private constructor(val precisionType: Int, val currencyCode: String, val valueMicros: Long) {
    @Retention(AnnotationRetention.SOURCE)
    annotation class PrecisionType {
        companion object {
            const val UNKNOWN = 0
            const val ESTIMATED = 1
            const val PUBLISHER_PROVIDED = 2
            const val PRECISE = 3
        }
    }

    companion object {
        @JvmStatic
        fun zza(precisionType: Int, currencyCode: String, valueMicros: Long) = AdValue(precisionType, currencyCode, valueMicros)

        internal fun test() = AdValue(PrecisionType.ESTIMATED, "USD", 1000)
    }
}

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: com.google.android.gms.ads.rewarded.RewardItem)
}

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

enum class AdFormat { BANNER, INTERSTITIAL, REWARDED, REWARDED_INTERSTITIAL, NATIVE, APP_OPEN_AD }

/** Loading and playing, shared by the full-screen ads (interstitial, rewarded, app open). */
abstract class FullscreenTestAd(val adUnitId: String) {
    val responseInfo: ResponseInfo = ResponseInfo.forUnit(adUnitId)
    var fullScreenContentCallback: FullScreenContentCallback? = null
    var onPaidEventListener: OnPaidEventListener? = null
    private var shown = false

    protected fun play(activity: Activity, rewarded: Boolean, reward: (() -> Unit)?) {
        val callback = fullScreenContentCallback
        if (shown) {
            callback?.onAdFailedToShowFullScreenContent(AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"))
            return
        }
        shown = true
        TestAd.show(activity, "Google", rewarded, object : TestAd.Events {
            override fun onShown() {
                callback?.onAdShowedFullScreenContent()
                callback?.onAdImpression()
                onPaidEventListener?.onPaidEvent(AdValue.test())
            }

            override fun onClicked() {
                callback?.onAdClicked()
            }

            override fun onRewarded() {
                reward?.invoke()
            }

            override fun onClosed() {
                callback?.onAdDismissedFullScreenContent()
            }
        })
    }

    companion object {
        /** Loads for a non-empty ad unit id; an empty one gets no fill (code 3). */
        internal fun <T> load(adUnitId: String?, create: (String) -> T, callback: AdLoadCallback<T>) {
            TestAd.load(adUnitId, { callback.onAdLoaded(create(adUnitId!!)) }, {
                callback.onAdFailedToLoad(LoadAdError(3, "No fill.", "com.google.android.gms.ads", null, null))
            })
        }
    }
}

class AdSize(val width: Int, val height: Int) {
    override fun toString() = "${width}x$height"

    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LEADERBOARD = AdSize(728, 90)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

/** A banner: a test ad view that loads by ad unit id. */
open class BaseAdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    open var adSize: AdSize? = null
    var adListener: AdListener? = null
    var onPaidEventListener: OnPaidEventListener? = null
    var responseInfo: ResponseInfo? = null
        private set

    fun loadAd(request: AdRequest) {
        TestAd.load(adUnitId, {
            responseInfo = ResponseInfo.forUnit(adUnitId)
            removeAllViews()
            addView(TestAd.view(context, "Google banner") {
                adListener?.onAdClicked()
                adListener?.onAdOpened()
            })
            adListener?.onAdLoaded()
            adListener?.onAdImpression()
            onPaidEventListener?.onPaidEvent(AdValue.test())
        }, { adListener?.onAdFailedToLoad(LoadAdError(3, "No fill.", "com.google.android.gms.ads", null, null)) })
    }

    fun pause() {}

    fun resume() {}

    fun destroy() {
        adListener = null
        removeAllViews()
    }
}

class AdView(context: Context) : BaseAdView(context)

class AdLoader private constructor(
    private val context: Context,
    private val adUnitId: String,
    private val nativeListener: com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?,
) {
    var isLoading = false
        private set

    fun loadAd(request: AdRequest) {
        isLoading = true
        TestAd.load(adUnitId, {
            isLoading = false
            nativeListener?.onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd(adUnitId, adListener))
            adListener?.onAdLoaded()
        }, {
            isLoading = false
            adListener?.onAdFailedToLoad(LoadAdError(3, "No fill.", "com.google.android.gms.ads", null, null))
        })
    }

    class Builder(private val context: Context, private val adUnitId: String) {
        private var nativeListener: com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forNativeAd(listener: com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener) = apply { nativeListener = listener }
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun withNativeAdOptions(options: com.google.android.gms.ads.nativead.NativeAdOptions) = this
        fun build() = AdLoader(context, adUnitId, nativeListener, adListener)
    }
}
