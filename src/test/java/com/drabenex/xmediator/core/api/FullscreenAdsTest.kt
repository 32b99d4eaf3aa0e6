package com.drabenex.xmediator.core.api

import android.app.Activity
import android.os.Looper
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.utils.HostSupplier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import xmediatorserver.MediationServer
import testsupport.awaitMain
import testsupport.startMediation

/**
 * The mediation SDK against the loopback stand-in of its server: it initializes, and fullscreen
 * ads load through the waterfall, show and report in the SDK's order.
 */
@RunWith(RobolectricTestRunner::class)
class FullscreenAdsTest {
    private lateinit var activity: Activity
    private val events = mutableListOf<String>()
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun initialize() {
        HostSupplier.host = MediationServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val result = startMediation(activity)
        assertTrue(result.toString(), result is InitResult.Success)
    }

    /**
     * Initialization installs the SDK's crash tracker; later test classes get the handler back.
     */
    @After
    fun restoreCrashHandler() = Thread.setDefaultUncaughtExceptionHandler(crashHandler)

    @Test
    fun rewardedAdLoadsShowsAndRewards() {
        val rewarded = Rewarded.create(activity, "rewarded-placement")
        rewarded.listener = listener()
        assertFalse(rewarded.isReady())
        rewarded.load()
        await { events.isNotEmpty() }
        assertEquals(listOf("loaded"), events)
        assertTrue(rewarded.isReady())

        rewarded.show(activity)
        await { "dismissed" in events }
        assertEquals(listOf("loaded", "showed", "impression", "rewarded", "dismissed"), events)
    }

    /** The app hears of a load on its main thread, where it shows the ad. */
    @Test
    fun loadIsReportedOnTheMainThread() {
        var loadThread: Thread? = null
        val rewarded = Rewarded.create(activity, "rewarded-placement")
        rewarded.listener = object : Rewarded.Listener by listener() {
            override fun onLoaded(result: LoadResult) { loadThread = Thread.currentThread() }
        }
        rewarded.load()
        await { loadThread != null }
        assertEquals(Looper.getMainLooper().thread, loadThread)
    }

    /** A shown ad leaves the SDK's caches: more loads than the cache holds each show their own ad. */
    @Test
    fun everyLoadShowsItsOwnAd() {
        repeat(11) {
            events.clear()
            val rewarded = Rewarded.create(activity, "rewarded-placement")
            rewarded.listener = listener()
            rewarded.load()
            await { events.isNotEmpty() }
            rewarded.show(activity)
            await { "dismissed" in events || events.any { it.startsWith("failed") } }
            assertEquals(listOf("loaded", "showed", "impression", "rewarded", "dismissed"), events)
        }
    }

    @Test
    fun interstitialShowsWithoutReward() {
        val interstitial = Interstitial.create(activity, "interstitial-placement")
        interstitial.listener = listener()
        interstitial.load()
        await { events.isNotEmpty() }
        assertTrue(interstitial.isReady)

        interstitial.show(activity)
        await { "dismissed" in events }
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events)
    }

    @Test
    fun showBeforeLoadFailsAsNotRequested() {
        val rewarded = Rewarded.create(activity, "rewarded-placement")
        rewarded.listener = listener()
        rewarded.show(activity)
        assertEquals(listOf("failedToShow ${ShowError.NotRequested}"), events)
    }

    @Test
    fun waterfallFallsThroughToTheNextInstance() {
        val partners = MediationServer.networkClasses().map(MediationServer::partnerId)
        MediationServer.unfilled += partners[0]
        val listener = listener()
        val rewarded = Rewarded.create(activity, "fallthrough-placement")
        rewarded.listener = listener
        rewarded.load()
        try {
            await { events.isNotEmpty() }
        } finally {
            MediationServer.unfilled.clear()
        }
        val results = listener.loaded!!.instances
        assertTrue(results[0] is InstanceResult.Failure)
        assertEquals(partners[1], listener.loaded!!.successResultOrNull()?.instanceInformation?.network)
        assertTrue(results.drop(2).all { it is InstanceResult.Unused })
    }

    @Test
    fun emptyWaterfallIsNoFill() {
        val rewarded = Rewarded.create(activity, "")
        rewarded.listener = listener()
        rewarded.load()
        await { events.isNotEmpty() }
        assertEquals(listOf("failedToLoad ${LoadError.NoFill}"), events)
        assertFalse(rewarded.isReady())
    }

    private fun listener() = RecordingListener(events)

    private fun await(condition: () -> Boolean) = awaitMain(20_000, { "Timed out; events $events" }, condition)
}
