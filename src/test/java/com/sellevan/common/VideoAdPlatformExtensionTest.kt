package com.sellevan.common

import com.DRATATIA.Engine
import com.drabenex.xmediator.core.utils.HostSupplier
import com.jalsatix.Activity
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.LoomitDebuggingSuiteActivity
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.LoomitMainMenuFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xmediatorserver.MediationServer
import testsupport.awaitMain

/**
 * The game's video ads as the engine drives them: actions through the extension's process, answers
 * back through nativeResponse, against the mediation server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class VideoAdPlatformExtensionTest {
    private lateinit var activity: Activity
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        HostSupplier.host = MediationServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Engine.clear()
    }

    /**
     * Initialization installs the SDK's crash tracker; later test classes get the handler back.
     */
    @After
    fun restoreCrashHandler() = Thread.setDefaultUncaughtExceptionHandler(crashHandler)

    @Test
    fun rewardedVideoAndInterstitialLoadShowAndReport() {
        val ads = VideoAdPlatformExtension("app-key")
        assertEquals("success", ads.process(activity, "video_ad_setup", SETUP))
        await { "native nativeResponse video_ad_event video_loaded" in Engine.received() }
        assertEquals("success", ads.process(activity, "is_video_ad_ready", ""))

        assertEquals("success", ads.process(activity, "show_video_ad", "{\"placement\":\"p\"}"))
        await { "native nativeResponse video_ad_event video_did_close" in Engine.received() }
        val rewarded = Engine.received().filter { it.startsWith("native nativeResponse video_ad_") }
        assertEquals(
            listOf("video_ad_event video_loaded", "video_ad_event video_did_open", "video_ad_impression", "video_ad_reward rewarded_video", "video_ad_event video_did_close"),
            rewarded.map { it.removePrefix("native nativeResponse ").substringBefore(" {") },
        )
        assertTrue(rewarded[2], rewarded[2].contains("\"ad_type\":\"rewarded_video\""))

        await { "native nativeResponse video_is_event video_loaded" in Engine.received() }
        assertEquals("success", ads.process(activity, "show_interstitial", "{}"))
        // An interstitial's close is reported as a close, with no reward.
        await { "native nativeResponse video_is_event video_did_close" in Engine.received() }
        val interstitial = Engine.received().filter { it.startsWith("native nativeResponse video_is_") }
        assertEquals(
            listOf("video_is_event video_loaded", "video_is_event video_did_open", "video_is_impression", "video_is_event video_did_close"),
            interstitial.map { it.removePrefix("native nativeResponse ").substringBefore(" {") },
        )
        assertEquals(listOf("native nativeResponse video_ad_reward rewarded_video"), Engine.received().filter { "video_ad_reward" in it })
        // Both formats load their next ad after a close; the test ends once they have.
        await { Engine.received().count { it == "native nativeResponse video_ad_event video_loaded" } == 2 }
        await { Engine.received().count { it == "native nativeResponse video_is_event video_loaded" } == 2 }
    }

    @Test
    fun showBeforeSetupFails() {
        val ads = VideoAdPlatformExtension("app-key")
        assertNull(ads.process(activity, "show_video_ad", "{\"placement\":\"p\"}"))
        assertNull(ads.process(activity, "show_interstitial", "{}"))
        assertNull(ads.process(activity, "is_video_ad_ready", ""))
        assertTrue(Engine.received().none { it.startsWith("native nativeResponse video_") })
    }

    @Test
    fun consentChangeStartsTheInitializationThatSetupDeferred() {
        val ads = VideoAdPlatformExtension("app-key")
        assertNull(ads.process(activity, "video_ad_change_consent", CONSENT))
        assertEquals("success", ads.process(activity, "video_ad_setup", SETUP.replace("\"can_initialize_advertising_networks\":true", "\"can_initialize_advertising_networks\":false")))
        assertEquals("success", ads.process(activity, "is_video_ad_setup", ""))
        assertTrue(!ads.isVideoAdInitialized)

        assertEquals("success", ads.process(activity, "video_ad_change_consent", CONSENT))
        await { ads.isVideoAdInitialized }
    }

    @Test
    fun debugModeOpensTheDebuggingSuiteOnceTheSdkHasItsAppKey() {
        val ads = VideoAdPlatformExtension("app-key")
        ads.process(activity, "video_ad_setup", SETUP)
        await { ads.isVideoAdInitialized }
        assertEquals("success", ads.process(activity, "x3m_debug_mode", ""))
        // The server's answer to the suite's own init call picks the host.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(LoomitDebuggingSuiteActivity::class.java.name, intent.component!!.className)
        val suite = Robolectric.buildActivity(LoomitDebuggingSuiteActivity::class.java, intent).setup().get()
        assertTrue(suite.supportFragmentManager.fragments.single() is LoomitMainMenuFragment)
    }

    private fun await(condition: () -> Boolean) = awaitMain(20_000, { "Timed out; engine got ${Engine.received()}" }, condition)

    private companion object {
        const val SETUP = "{\"user_id\":\"u1\",\"can_initialize_advertising_networks\":true,\"can_show_personalized_ads\":true}"
        const val CONSENT = "{\"can_initialize_advertising_networks\":true,\"can_show_personalized_ads\":false}"
    }
}
