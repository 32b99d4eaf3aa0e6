package com.bytedance.sdk.openadsdk.api

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PangleTest {
    /** What the page's call(func, params) sends, and the answer the page gets back. */
    private fun call(bridge: Any, webView: android.webkit.WebView, func: String, id: String): JSONObject {
        bridge.javaClass.getMethod("invokeMethod", String::class.java).apply { isAccessible = true }.invoke(
            bridge, JSONObject().put("func", func).put("params", JSONObject()).put("__callback_id", id).toString(),
        )
        ShadowLooper.idleMainLooper()
        val script = shadowOf(webView).lastEvaluatedJavascript
        return JSONObject(script.substringAfter("_handleMessageFromApp(").removeSuffix(")"))
    }

    @Test
    fun interstitialPageGetsBridgeAnswers() {
        var init = false
        PAGSdk.init(RuntimeEnvironment.getApplication(), PAGConfig.Builder().appId("app").build(), object : PAGSdk.PAGInitCallback {
            override fun success() { init = true }
            override fun fail(code: Int, message: String) = Unit
        })
        var ad: PAGInterstitialAd? = null
        PAGInterstitialAd.loadAd("placement-7", PAGInterstitialRequest(), object : PAGInterstitialAdLoadListener {
            override fun onAdLoaded(loaded: PAGInterstitialAd) { ad = loaded }
            override fun onError(code: Int, message: String) = Unit
        })
        ShadowLooper.idleMainLooper()
        assertTrue(init)
        val events = mutableListOf<String>()
        ad!!.setAdInteractionListener(object : PAGInterstitialAdInteractionListener {
            override fun onAdShowed() { events += "showed" }
            override fun onAdClicked() { events += "clicked" }
            override fun onAdDismissed() { events += "dismissed" }
        })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad!!.show(host)
        val screen = Robolectric.buildActivity(PangleAdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val webView = screen.get().webView
        val bridge = shadowOf(webView).getJavascriptInterface("JSBridge")

        val info = call(bridge, webView, "adInfo", "cb1")
        assertEquals("cb1", info.getString("__callback_id"))
        assertEquals("placement-7", info.getJSONObject("__params").getJSONObject("data").getString("placement_id"))
        assertEquals(1, call(bridge, webView, "close", "cb2").getJSONObject("__params").getInt("code"))
        assertTrue(screen.get().isFinishing)
        assertEquals(listOf("showed"), events)
    }
}
