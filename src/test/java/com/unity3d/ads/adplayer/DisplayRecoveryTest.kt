package com.unity3d.ads.adplayer

import android.app.Activity
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DisplayRecoveryTest {
    private val events = mutableListOf<String>()
    private val show = object : IUnityAdsShowListener {
        override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) { events += "failure $error" }
        override fun onUnityAdsShowStart(placementId: String) { events += "start" }
        override fun onUnityAdsShowClick(placementId: String) { events += "click" }
        override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState) { events += "complete $state" }
    }

    private fun showOn(host: Activity): ActivityController<FullScreenWebViewDisplay> {
        UnityAds.load("video", UnityAdsLoadOptions(), object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String) = Unit
            override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) = Unit
        })
        UnityAds.show(host, "video", show)
        return Robolectric.buildActivity(FullScreenWebViewDisplay::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    /** The system takes the display away while the host comes back to the front. */
    private fun destroyFromOutside(display: ActivityController<FullScreenWebViewDisplay>, host: ActivityController<Activity>) {
        display.pause()
        host.pause().resume()
        display.stop().destroy()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun displayDestroyedFromOutsideIsRecoveredUnlessTheTaskWasRemoved() {
        UnityAds.initialize(RuntimeEnvironment.getApplication(), "game", false, object : IUnityAdsInitializationListener {
            override fun onInitializationComplete() = Unit
            override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String) = Unit
        })
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        UnityAds.show(host.get(), "unloaded", show)

        destroyFromOutside(showOn(host.get()), host)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className.endsWith("AdTaskRemovalDetectionService"))
        val relaunched = shadowOf(host.get()).nextStartedActivity
        assertTrue(relaunched.getBooleanExtra(DisplayRecoverer.EXTRA_RECOVERY_REATTACH, false))
        Robolectric.buildActivity(FullScreenWebViewDisplay::class.java, relaunched).setup()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("failure NOT_READY", "start"), events)

        val second = showOn(host.get())
        AdTaskRemovalDetectionService.markTaskRemoved()
        destroyFromOutside(second, host)
        assertEquals(listOf("failure NOT_READY", "start", "start", "complete SKIPPED"), events)
    }
}
