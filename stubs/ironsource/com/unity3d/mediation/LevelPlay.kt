/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): its LevelPlay
 * mediation API ("com.unity3d.mediation"). A load of an empty ad unit id fails. An ad unit is
 * filled first by the custom networks that the app's LevelPlay dashboard names (customNetworks),
 * through their adapters, made by class name; else by a test ad (standin.ads.TestAd). Show reports displayed, an impression, a click on a tap, the reward (rewarded),
 * close.
 */
package com.unity3d.mediation

import android.app.Activity
import android.content.Context
import com.ironsource.mediationsdk.adunit.adapter.BaseAdUnit
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.segment.LevelPlaySegment
import org.json.JSONObject
import standin.ads.TestAd
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object LevelPlay {
    enum class AdFormat { BANNER, INTERSTITIAL, REWARDED, NATIVE_AD }

    private val impressionListeners = LinkedHashSet<LevelPlayImpressionDataListener>()
    val metaData = HashMap<String, List<String>>()
    val networkData = HashMap<String, JSONObject?>()
    var segment: LevelPlaySegment? = null
        private set
    var userId: String? = null
        private set
    var initialized = false
        private set

    /** The custom networks with the settings that the dashboard gives them; a test adds one. */
    @JvmStatic
    val customNetworks = CopyOnWriteArrayList<NetworkSettings>()

    /** The activity that the SDK was started with, which custom networks load their ads in. */
    internal var activity: WeakReference<Activity>? = null

    @JvmStatic
    fun init(context: Context, request: LevelPlayInitRequest, listener: LevelPlayInitListener) {
        (context as? Activity)?.let { activity = WeakReference(it) }
        TestAd.post {
            initialized = request.appKey.isNotEmpty()
            userId = request.userId ?: userId
            if (initialized) listener.onInitSuccess(LevelPlayConfiguration(userId))
            else listener.onInitFailed(LevelPlayInitError(508, "Invalid app key"))
        }
    }

    @JvmStatic
    fun addImpressionDataListener(listener: LevelPlayImpressionDataListener) {
        impressionListeners += listener
    }

    @JvmStatic
    fun removeImpressionDataListener(listener: LevelPlayImpressionDataListener) {
        impressionListeners -= listener
    }

    internal fun impression(data: LevelPlayImpressionData) = impressionListeners.toList().forEach { it.onImpressionSuccess(data) }

    @JvmStatic
    fun setMetaData(key: String, value: String) {
        metaData[key] = listOf(value)
    }

    @JvmStatic
    fun setMetaData(key: String, values: List<String>) {
        metaData[key] = values
    }

    @JvmStatic
    fun setSegment(segment: LevelPlaySegment) {
        this.segment = segment
    }

    @JvmStatic
    fun setNetworkData(networkKey: String, data: JSONObject?) {
        networkData[networkKey] = data
    }

    @JvmStatic
    fun setDynamicUserId(dynamicUserId: String): Boolean {
        userId = dynamicUserId
        return true
    }

    @JvmStatic
    fun validateIntegration(context: Context) {}

    @JvmStatic
    fun launchTestSuite(context: Context) {}
}

class LevelPlayInitRequest private constructor(val appKey: String, val userId: String?) {
    class Builder(private val appKey: String) {
        private var userId: String? = null
        fun withUserId(userId: String) = apply { this.userId = userId }
        fun withLegacyAdFormats(formats: List<LevelPlay.AdFormat>) = this
        fun build() = LevelPlayInitRequest(appKey, userId)
    }
}

interface LevelPlayInitListener {
    fun onInitSuccess(configuration: LevelPlayConfiguration)
    fun onInitFailed(error: LevelPlayInitError)
}

class LevelPlayConfiguration(val userId: String?)

class LevelPlayInitError(val errorCode: Int, val errorMessage: String) {
    override fun toString() = "LevelPlayInitError(errorCode=$errorCode, errorMessage=$errorMessage)"
}

class LevelPlayAdError(val adUnitId: String?, val errorCode: Int, val errorMessage: String) {
    override fun toString() = "LevelPlayAdError(adUnitId=$adUnitId, errorCode=$errorCode, errorMessage=$errorMessage)"
}

class LevelPlayAdInfo(
    val adUnitId: String,
    val adFormat: String,
    val auctionId: String,
    val adNetwork: String,
    val revenue: Double,
    val precision: String = "BID",
    val placementName: String? = null,
) {
    override fun toString() = "LevelPlayAdInfo(adUnitId=$adUnitId, adFormat=$adFormat, auctionId=$auctionId, adNetwork=$adNetwork, revenue=$revenue)"
}

class LevelPlayAdSize private constructor(val width: Int, val height: Int, val isAdaptive: Boolean = false) {
    companion object {
        @JvmField val BANNER = LevelPlayAdSize(320, 50)
        @JvmField val LARGE = LevelPlayAdSize(320, 90)
        @JvmField val MEDIUM_RECTANGLE = LevelPlayAdSize(300, 250)
        @JvmField val LEADERBOARD = LevelPlayAdSize(728, 90)

        @JvmStatic
        fun createAdaptiveAdSize(context: Context): LevelPlayAdSize? = createAdaptiveAdSize(context, null)

        @JvmStatic
        fun createAdaptiveAdSize(context: Context, width: Int?): LevelPlayAdSize? {
            val screenWidth = (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density).toInt()
            val adWidth = width ?: screenWidth
            return LevelPlayAdSize(adWidth, if (adWidth >= 728) 90 else 50, true)
        }
    }
}

/** A LevelPlay full-screen ad: load by ad unit id, play with displayed, impression, click, reward, close. */
abstract class LevelPlayFullscreenAd(val adUnitId: String, private val format: String) {
    private var impressionListener: LevelPlayImpressionDataListener? = null
    private var info: LevelPlayAdInfo? = null

    fun setImpressionDataListener(listener: LevelPlayImpressionDataListener?) {
        impressionListener = listener
    }

    fun isAdReady(): Boolean = info != null

    protected fun request(loaded: (LevelPlayAdInfo) -> Unit, failed: (LevelPlayAdError) -> Unit) {
        val testAd = {
            TestAd.load(adUnitId, { loaded(filled("ironSource")) }, { failed(LevelPlayAdError(adUnitId, 509, "No ads to show")) })
        }
        val rewarded = format == "REWARDED"
        val settings = LevelPlay.customNetworks.firstOrNull { (if (rewarded) it.rewardedVideoSettings else it.interstitialSettings) != null }
        val activity = LevelPlay.activity?.get()
        if (settings == null || activity == null || adUnitId.isEmpty()) return testAd()
        val name = settings.customNetwork.orEmpty()
        val unit = Class.forName("com.ironsource.adapters.custom.${name.lowercase()}.${name}Custom${if (rewarded) "RewardedVideo" else "Interstitial"}")
            .getConstructor(NetworkSettings::class.java).newInstance(settings) as BaseAdUnit<*>
        val listener = CustomAdListener(unit, { custom = it; loaded(filled(name)) }, testAd)
        unit.networkAdapter?.init(adData, activity, object : NetworkInitializationListener {
            override fun onInitSuccess() = when (unit) {
                is BaseRewardedVideo<*> -> unit.loadAd(adData, activity, listener)
                else -> (unit as BaseInterstitial<*>).loadAd(adData, activity, listener)
            }

            override fun onInitFailed(errorCode: Int, errorMessage: String?) = testAd()
        })
    }

    private fun filled(network: String) =
        LevelPlayAdInfo(adUnitId, format, "auction-${System.nanoTime()}", network, 0.001).also { info = it }

    protected fun play(
        activity: android.app.Activity,
        rewarded: Boolean,
        displayed: (LevelPlayAdInfo) -> Unit,
        clicked: (LevelPlayAdInfo) -> Unit,
        reward: (LevelPlayAdInfo) -> Unit,
        closed: (LevelPlayAdInfo) -> Unit,
        failed: (LevelPlayAdError) -> Unit,
    ) {
        val shown = info ?: return failed(LevelPlayAdError(adUnitId, 509, "No ads to show"))
        info = null
        val events = object : TestAd.Events {
            override fun onShown() {
                displayed(shown)
                val data = LevelPlayImpressionData(shown.auctionId, if (rewarded) "rewarded_video" else "interstitial", shown.adNetwork, shown.revenue, shown.precision, shown.adUnitId)
                impressionListener?.onImpressionSuccess(data)
                LevelPlay.impression(data)
            }

            override fun onClicked() = clicked(shown)
            override fun onRewarded() = reward(shown)
            override fun onClosed() = closed(shown)
        }
        val filler = custom?.also { custom = null } ?: return TestAd.show(activity, "LevelPlay", rewarded, events)
        filler.show(events) { code, message -> failed(LevelPlayAdError(adUnitId, code, message ?: "")) }
    }

    private var custom: CustomAdListener? = null
    private val adData = AdData(null, emptyMap())

    /** What a custom network's ad unit reports to LevelPlay as it loads and plays its ad. */
    private inner class CustomAdListener(
        private val unit: BaseAdUnit<*>,
        private val loaded: (CustomAdListener) -> Unit,
        private val notFilled: () -> Unit,
    ) : RewardedVideoAdListener, InterstitialAdListener {
        private var events: TestAd.Events? = null
        private var showFailed: ((Int, String?) -> Unit)? = null

        fun show(events: TestAd.Events, failed: (Int, String?) -> Unit) {
            this.events = events
            showFailed = failed
            if (unit is BaseRewardedVideo<*>) unit.showAd(adData, this) else (unit as BaseInterstitial<*>).showAd(adData, this)
        }

        override fun onAdLoadSuccess() = loaded(this)
        override fun onAdLoadFailed(errorType: AdapterErrorType, errorCode: Int, errorMessage: String?) = notFilled()
        override fun onAdOpened() = events?.onShown() ?: Unit
        override fun onAdShowSuccess() {}
        override fun onAdShowFailed(errorCode: Int, errorMessage: String?) = showFailed?.invoke(errorCode, errorMessage) ?: Unit
        override fun onAdClicked() = events?.onClicked() ?: Unit
        override fun onAdRewarded() = events?.onRewarded() ?: Unit
        override fun onAdClosed() = events?.onClosed() ?: Unit
    }
}
