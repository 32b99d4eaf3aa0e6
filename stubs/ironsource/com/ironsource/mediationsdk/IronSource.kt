/*
 * Stand-in for the ironSource (LevelPlay) SDK, which no registry serves: the members that the
 * adapters call, here its demand-only API. Ads are test ads (standin.ads.TestAd): a load succeeds
 * for a non-empty instance id and fails for an empty one; show reports opened, click on a tap,
 * reward (rewarded), close.
 */
package com.ironsource.mediationsdk

import android.app.Activity
import android.content.Context
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError
import standin.ads.TestAd
import java.lang.ref.WeakReference

object IronSource {
    enum class AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER, NATIVE_AD }

    val metaData = HashMap<String, String>()
    var consent: Boolean? = null
        private set
    var mediationType: String? = null
        private set
    private var interstitialListener: ISDemandOnlyInterstitialListener? = null
    private var rewardedListener: ISDemandOnlyRewardedVideoListener? = null
    // The loaded instances, with the activity that loaded them, on which they show.
    private val ready = HashMap<String, WeakReference<Activity>>()
    private val banners = HashMap<String, ISDemandOnlyBannerLayout>()
    private val waterfalls = HashMap<AD_UNIT, WaterfallConfiguration>()

    @JvmStatic
    val impressionDataListeners = LinkedHashSet<com.ironsource.mediationsdk.impressionData.ImpressionDataListener>()

    @JvmStatic
    fun addImpressionDataListener(listener: com.ironsource.mediationsdk.impressionData.ImpressionDataListener) {
        impressionDataListeners += listener
    }

    /** The segment that the mediation API's ads are asked for; the last one set. */
    var segment: IronSourceSegment? = null
        @JvmStatic set

    /** The listeners of the mediation API's interstitial and rewarded video (no ad is mediated here). */
    var melveLixInterstitialListener: com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener? = null
        @JvmStatic set
    var melveLixRewardedVideoListener: com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener? = null
        @JvmStatic set
    var melveLixRewardedVideoManualListener: com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener? = null
        @JvmStatic set

    fun setConsent(consent: Boolean) {
        this.consent = consent
    }

    @JvmStatic
    fun setMetaData(key: String, value: String) {
        metaData[key] = value
    }

    @JvmStatic
    fun setMediationType(type: String?) {
        mediationType = type
    }

    @JvmStatic
    fun setWaterfallConfiguration(configuration: WaterfallConfiguration, adUnit: AD_UNIT) {
        waterfalls[adUnit] = configuration
    }

    @JvmStatic
    fun launchTestSuite(context: Context) {}

    @JvmStatic
    fun getISDemandOnlyBiddingData(context: Context?): String? = context?.let { "ironsource-bidding-data" }

    @JvmStatic
    fun setISDemandOnlyInterstitialListener(listener: ISDemandOnlyInterstitialListener?) {
        interstitialListener = listener
    }

    @JvmStatic
    fun setISDemandOnlyRewardedVideoListener(listener: ISDemandOnlyRewardedVideoListener?) {
        rewardedListener = listener
    }

    private fun noFill() = IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show")

    @JvmStatic
    fun loadISDemandOnlyInterstitial(activity: Activity, instanceId: String) {
        TestAd.load(instanceId, {
            ready["i:$instanceId"] = WeakReference(activity)
            interstitialListener?.onInterstitialAdReady(instanceId)
        }, { interstitialListener?.onInterstitialAdLoadFailed(instanceId, noFill()) })
    }

    @JvmStatic
    fun isISDemandOnlyInterstitialReady(instanceId: String) = "i:$instanceId" in ready

    @JvmStatic
    fun showISDemandOnlyInterstitial(instanceId: String) {
        val listener = interstitialListener
        val activity = ready.remove("i:$instanceId") ?: return listener?.onInterstitialAdShowFailed(instanceId, noFill()) ?: Unit
        TestAd.show(activity.get(), "ironSource", false, object : TestAd.Events {
            override fun onShown() = listener?.onInterstitialAdOpened(instanceId) ?: Unit
            override fun onClicked() = listener?.onInterstitialAdClicked(instanceId) ?: Unit
            override fun onClosed() = listener?.onInterstitialAdClosed(instanceId) ?: Unit
        })
    }

    @JvmStatic
    fun loadISDemandOnlyRewardedVideo(activity: Activity, instanceId: String) =
        loadISDemandOnlyRewardedVideoWithAdm(activity, instanceId, null)

    @JvmStatic
    fun loadISDemandOnlyRewardedVideoWithAdm(activity: Activity, instanceId: String, adm: String?) {
        TestAd.load(instanceId, {
            ready["r:$instanceId"] = WeakReference(activity)
            rewardedListener?.onRewardedVideoAdLoadSuccess(instanceId)
        }, { rewardedListener?.onRewardedVideoAdLoadFailed(instanceId, noFill()) })
    }

    @JvmStatic
    fun isISDemandOnlyRewardedVideoAvailable(instanceId: String) = "r:$instanceId" in ready

    @JvmStatic
    fun showISDemandOnlyRewardedVideo(instanceId: String) {
        val listener = rewardedListener
        val activity = ready.remove("r:$instanceId") ?: return listener?.onRewardedVideoAdShowFailed(instanceId, noFill()) ?: Unit
        TestAd.show(activity.get(), "ironSource", true, object : TestAd.Events {
            override fun onShown() = listener?.onRewardedVideoAdOpened(instanceId) ?: Unit
            override fun onClicked() = listener?.onRewardedVideoAdClicked(instanceId) ?: Unit
            override fun onRewarded() = listener?.onRewardedVideoAdRewarded(instanceId) ?: Unit
            override fun onClosed() = listener?.onRewardedVideoAdClosed(instanceId) ?: Unit
        })
    }

    @JvmStatic
    fun createBannerForDemandOnly(activity: Activity, size: ISBannerSize) = ISDemandOnlyBannerLayout(activity, size)

    @JvmStatic
    fun loadISDemandOnlyBanner(activity: Activity, layout: ISDemandOnlyBannerLayout?, instanceId: String) {
        layout ?: return
        banners[instanceId] = layout
        layout.load(instanceId)
    }

    @JvmStatic
    fun destroyISDemandOnlyBanner(instanceId: String) {
        banners.remove(instanceId)?.removeAllViews()
    }
}

class ISBannerSize @JvmOverloads constructor(val width: Int, val height: Int, val description: String = "CUSTOM") {
    companion object {
        @JvmField val BANNER = ISBannerSize(320, 50, "BANNER")
        @JvmField val LARGE = ISBannerSize(320, 90, "LARGE")
        @JvmField val RECTANGLE = ISBannerSize(300, 250, "RECTANGLE")
        @JvmField val SMART = ISBannerSize(0, 0, "SMART")
    }
}

class WaterfallConfiguration private constructor(val floor: Double?, val ceiling: Double?) {
    class Builder {
        private var floor: Double? = null
        private var ceiling: Double? = null
        fun setFloor(floor: Double) = apply { this.floor = floor }
        fun setCeiling(ceiling: Double) = apply { this.ceiling = ceiling }
        fun build() = WaterfallConfiguration(floor, ceiling)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()

        @JvmStatic
        fun empty() = WaterfallConfiguration(null, null)
    }
}

class IronSourceSegment {
    var segmentName: String? = null
    val customs = HashMap<String, String>()

    fun setCustom(key: String, value: String) {
        customs[key] = value
    }
}
