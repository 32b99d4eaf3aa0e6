package com.drabenex.xmediator.mediation.melvelix

import android.os.Looper
import android.webkit.WebView
import com.braviria.R
import com.braviria.internal.ads.ui.BraviriaActivity
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.mediation.AdapterRun
import com.drabenex.xmediator.mediation.ironsource.IronSourceSdkInitChecker
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.LevelPlay
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.awaitMain
import testsupport.pointBraviriaAtStandIn

/**
 * The LevelPlay network as the waterfall drives it, with Braviria named on the LevelPlay dashboard
 * as a custom network: LevelPlay fills the ad unit through the Braviria ironSource custom adapter,
 * and its ad's events reach the mediation's listeners.
 */
@RunWith(RobolectricTestRunner::class)
class XMediatorMelveLixMediationTest {

    @Before
    fun initialize() {
        pointBraviriaAtStandIn()
        LevelPlay.customNetworks += NetworkSettings(
            "Braviria", JSONObject().put("sdkKey", "v01p01test48"), null, JSONObject().put("cpmValue", "rewarded-instance")
        )
        releaseSdk()
    }

    @After
    fun restore() {
        LevelPlay.customNetworks.clear()
        releaseSdk()
    }

    @Test
    fun rewardedLoadsAndShowsThroughLevelPlayAndTheBraviriaAdapter() {
        val run = AdapterRun(XMediatorMelveLixMediation())
        assertTrue(run.initialize(mapOf("app_key" to "levelplay-app")) is Either.Success)
        val rewarded = run.rewarded(mapOf("adunit_id" to "rewarded-unit"))
        rewarded.load()
        await { run.events.isNotEmpty() }
        rewarded.show(run.activity)

        // Braviria's ad screen, whose page tells the SDK it showed, rewarded and closed.
        val screen = Robolectric.buildActivity(BraviriaActivity::class.java, shadowOf(run.activity).nextStartedActivity).setup()
        val page = shadowOf(screen.get().findViewById<WebView>(R.id.web_view))
        await { page.lastLoadDataWithBaseURL != null }
        val bridge = page.getJavascriptInterface("APTAdAndroid")
        listOf("onAdShowSuccess", "grantReward", "closeAd").forEach {
            bridge.javaClass.getMethod(it).invoke(bridge)
            shadowOf(Looper.getMainLooper()).idle()
        }
        await { screen.get().isFinishing }
        screen.pause().stop().destroy()
        await { "dismissed" in run.events }

        assertEquals(listOf("loaded", "showed", "impression", "rewarded", "dismissed"), run.events)
    }

    /**
     * ironSource and LevelPlay share one SDK, which starts for the first of them only; a test
     * process has started it for ironSource's tests, and this one starts it as a LevelPlay app.
     */
    private fun releaseSdk() =
        IronSourceSdkInitChecker::class.java.getDeclaredField("initializedClass").apply { isAccessible = true }
            .set(IronSourceSdkInitChecker, null)

    private fun await(condition: () -> Boolean) = awaitMain(10_000, { "Timed out: $condition" }, condition)
}
