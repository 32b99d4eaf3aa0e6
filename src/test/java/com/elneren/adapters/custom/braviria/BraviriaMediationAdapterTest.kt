package com.elneren.adapters.custom.braviria

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.braviria.R
import com.braviria.ads.BraviriaBannerView
import com.braviria.internal.ads.ui.BraviriaActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import testsupport.awaitMain
import testsupport.pointBraviriaAtStandIn

/**
 * The MAX custom adapter as MAX drives it: initialized with the app id from its server
 * parameters, it loads and shows rewarded, interstitial and banner ads against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BraviriaMediationAdapterTest {
    private val events = mutableListOf<String>()
    private lateinit var host: Activity
    private lateinit var adapter: BraviriaMediationAdapter

    @Before
    fun initialize() {
        val app = RuntimeEnvironment.getApplication()
        pointBraviriaAtStandIn()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        adapter = BraviriaMediationAdapter(AppLovinSdk.getInstance(app))
        val server = Bundle().apply { putString("app_id", "v01p01test48") }
        adapter.initialize(MaxAdapterInitializationParameters(server, userConsent = true), host) { status, _ -> events += "$status" }
        await { BraviriaMaxAdapter.isReady }
        events.clear()
    }

    @Test
    fun rewardedAdLoadsShowsAndRewards() {
        val params = MaxAdapterResponseParameters("max-unit", "rewarded-instance")
        adapter.loadRewardedAd(params, host, recorder)
        await { "loaded" in events }
        adapter.showRewardedAd(params, host, recorder)
        showAndClose("onAdShowSuccess", "onClickThrough", "grantReward", "closeAd")
        assertEquals(listOf("loaded", "displayed", "clicked", "rewarded", "hidden"), events)
    }

    @Test
    fun interstitialAdLoadsShowsAndHides() {
        val params = MaxAdapterResponseParameters("max-unit", "interstitial-instance")
        adapter.loadInterstitialAd(params, host, recorder)
        await { "loaded" in events }
        adapter.showInterstitialAd(params, host, recorder)
        showAndClose("onAdShowSuccess", "closeAd")
        assertEquals(listOf("loaded", "displayed", "hidden"), events)
    }

    @Test
    fun bannerShowsTheCreativeInPlace() {
        var banner: View? = null
        adapter.loadAdViewAd(MaxAdapterResponseParameters("max-banner-unit", "banner-instance"), MaxAdFormat.BANNER, host, object : MaxAdViewAdapterListener {
            override fun onAdViewAdLoaded(view: View) { banner = view; events += "loaded" }
            override fun onAdViewAdLoadFailed(error: MaxAdapterError) { events += "load failed" }
            override fun onAdViewAdDisplayed() { events += "displayed" }
            override fun onAdViewAdDisplayFailed(error: MaxAdapterError) { events += "display failed" }
            override fun onAdViewAdClicked() { events += "clicked" }
            override fun onAdViewAdHidden() { events += "hidden" }
        })
        // MAX gets the view once its page is ready; until then the adapter holds it.
        val held = BraviriaMediationAdapter::class.java.getDeclaredField("bannerView").apply { isAccessible = true }
        val bannerView = held.get(adapter) as BraviriaBannerView
        await { bannerView.childCount > 0 }
        val view = shadowOf(bannerView.getChildAt(0) as WebView)
        await { view.lastLoadDataWithBaseURL != null }
        assertEquals(true, view.lastLoadDataWithBaseURL.data.contains("Test ad"))
        bridge(view, "APTEnvAndroid", "templateReady")
        await { banner != null }
        bridge(view, "APTAdAndroid", "onAdShowSuccess")
        bridge(view, "APTAdAndroid", "onClickThrough")
        await { "clicked" in events }
        assertEquals(listOf("loaded", "displayed", "clicked"), events)
        assertEquals(bannerView, banner)
    }

    @Test
    fun loadBeforeAnInstanceIdFailsAsInvalidConfiguration() {
        adapter.loadRewardedAd(MaxAdapterResponseParameters("max-unit", ""), host, recorder)
        assertEquals(listOf("load failed ${MaxAdapterError.INVALID_CONFIGURATION.errorCode}"), events)
    }

    private val recorder = object : MaxRewardedAdapterListener, MaxInterstitialAdapterListener {
        override fun onRewardedAdLoaded() { events += "loaded" }
        override fun onRewardedAdLoadFailed(error: MaxAdapterError) { events += "load failed ${error.errorCode}" }
        override fun onRewardedAdDisplayed() { events += "displayed" }
        override fun onRewardedAdDisplayFailed(error: MaxAdapterError) { events += "display failed" }
        override fun onRewardedAdClicked() { events += "clicked" }
        override fun onRewardedAdHidden() { events += "hidden" }
        override fun onUserRewarded(reward: MaxReward) { events += "rewarded" }
        override fun onInterstitialAdLoaded() { events += "loaded" }
        override fun onInterstitialAdLoadFailed(error: MaxAdapterError) { events += "load failed ${error.errorCode}" }
        override fun onInterstitialAdDisplayed() { events += "displayed" }
        override fun onInterstitialAdDisplayFailed(error: MaxAdapterError) { events += "display failed" }
        override fun onInterstitialAdClicked() { events += "clicked" }
        override fun onInterstitialAdHidden() { events += "hidden" }
    }

    private fun showAndClose(vararg calls: String) {
        val screen = Robolectric.buildActivity(BraviriaActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val page = shadowOf(screen.get().findViewById<WebView>(R.id.web_view))
        await { page.lastLoadDataWithBaseURL != null }
        calls.forEach { bridge(page, "APTAdAndroid", it) }
        await { screen.get().isFinishing }
        screen.pause().stop().destroy()
        await { "hidden" in events }
    }

    private fun bridge(page: ShadowWebView, name: String, method: String) {
        val bridge = page.getJavascriptInterface(name)
        bridge.javaClass.getMethod(method).invoke(bridge)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun await(condition: () -> Boolean) = awaitMain(10_000, { "Timed out: $events" }, condition)
}
