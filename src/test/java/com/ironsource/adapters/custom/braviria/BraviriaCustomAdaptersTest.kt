package com.ironsource.adapters.custom.braviria

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.braviria.R
import com.braviria.internal.ads.ui.BraviriaActivity
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.awaitMain
import testsupport.pointBraviriaAtStandIn

/**
 * The ironSource custom adapter as its mediation SDK drives it: the network adapter initializes
 * the SDK with the app's sdkKey, and the ad units load and show through it against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BraviriaCustomAdaptersTest {
    private val events = mutableListOf<String>()
    private val adData = AdData(null, emptyMap())
    private lateinit var host: Activity

    @Before
    fun initialize() {
        pointBraviriaAtStandIn()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * LevelPlay, as the mediation SDK's LevelPlay network calls it: the dashboard names Braviria as
     * a custom network, so LevelPlay makes this adapter by class name and plays its rewarded ad.
     */
    @Test
    fun levelPlayLoadsAndShowsARewardedVideoThroughTheAdapter() {
        LevelPlay.init(host, LevelPlayInitRequest.Builder("app-key").build(), object : LevelPlayInitListener {
            override fun onInitSuccess(configuration: LevelPlayConfiguration) {}
            override fun onInitFailed(error: LevelPlayInitError) {}
        })
        LevelPlay.customNetworks += settings(rewarded = JSONObject().put("cpmValue", "rewarded-instance"))
        val ad = LevelPlayRewardedAd("rewarded-unit")
        ad.setListener(object : LevelPlayRewardedAdListener {
            override fun onAdLoaded(adInfo: LevelPlayAdInfo) { events += "loaded ${adInfo.adNetwork}" }
            override fun onAdLoadFailed(error: LevelPlayAdError) { events += "load failed" }
            override fun onAdDisplayed(adInfo: LevelPlayAdInfo) { events += "displayed" }
            override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) { events += "display failed" }
            override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) { events += "rewarded" }
            override fun onAdClosed(adInfo: LevelPlayAdInfo) { events += "closed" }
        })
        try {
            ad.loadAd()
            await { events.isNotEmpty() }
            ad.showAd(host)
            showAndClose("onAdShowSuccess", "grantReward", "closeAd")
        } finally {
            LevelPlay.customNetworks.clear()
        }
        assertEquals(listOf("loaded Braviria", "displayed", "rewarded", "closed"), events)
    }

    @Test
    fun interstitialLoadsShowsAndCloses() {
        val unit = BraviriaCustomInterstitial(settings(interstitial = JSONObject().put("cpmValue", "interstitial-instance")))
        initNetwork(unit.networkAdapter!!)
        val listener = Recorder()
        unit.loadAd(adData, host, listener)
        await { "loaded" in events }

        unit.showAd(adData, listener)
        showAndClose("onAdShowSuccess", "closeAd")

        assertEquals(listOf("init", "loaded", "opened", "shown", "closed"), events)
    }

    @Test
    fun unitWithoutInstanceFailsBeforeAnyRequest() {
        val unit = BraviriaCustomRewardedVideo(settings(rewarded = JSONObject().put("cpmValue", "")))
        unit.loadAd(adData, host, Recorder())
        assertEquals(listOf("load failed 0"), events)
    }

    private fun settings(interstitial: JSONObject? = null, rewarded: JSONObject? = null) =
        NetworkSettings("Braviria", JSONObject().put("sdkKey", "v01p01test48"), interstitial, rewarded)

    private fun initNetwork(network: BraviriaCustomAdapter) = network.init(adData, host, object : NetworkInitializationListener {
        override fun onInitSuccess() { events += "init" }
        override fun onInitFailed(errorCode: Int, errorMessage: String?) { events += "init failed $errorCode" }
    })

    private inner class Recorder : RewardedVideoAdListener, InterstitialAdListener {
        override fun onAdLoadSuccess() { events += "loaded" }
        override fun onAdLoadFailed(errorType: AdapterErrorType, errorCode: Int, errorMessage: String?) { events += "load failed $errorCode" }
        override fun onAdOpened() { events += "opened" }
        override fun onAdShowSuccess() { events += "shown" }
        override fun onAdShowFailed(errorCode: Int, errorMessage: String?) { events += "show failed $errorMessage" }
        override fun onAdClicked() { events += "clicked" }
        override fun onAdRewarded() { events += "rewarded" }
        override fun onAdClosed() { events += "closed" }
    }

    /** Builds the ad screen that the show started, has its page call the bridge, and closes it. */
    private fun showAndClose(vararg calls: String) {
        val screen = Robolectric.buildActivity(BraviriaActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val page = shadowOf(screen.get().findViewById<WebView>(R.id.web_view))
        await { page.lastLoadDataWithBaseURL != null }
        calls.forEach { bridge(page, "APTAdAndroid", it) }
        await { screen.get().isFinishing }
        screen.pause().stop().destroy()
        await { "closed" in events }
    }

    private fun bridge(page: org.robolectric.shadows.ShadowWebView, name: String, method: String) {
        val bridge = page.getJavascriptInterface(name)
        bridge.javaClass.getMethod(method).invoke(bridge)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun await(condition: () -> Boolean) = awaitMain(10_000, { "Timed out: $events" }, condition)
}
