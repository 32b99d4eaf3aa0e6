package com.drabenex.xmediator.mediation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.RecordingListener
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.utils.HostSupplier
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.init.MolocoInitParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import xmediatorserver.MediationServer
import testsupport.awaitMain
import testsupport.startMediation

/**
 * Every network family in the build through the mediation SDK's own waterfall: the server
 * stand-in puts the family's network first, and a rewarded and an interstitial ad load from it
 * and show.
 */
@RunWith(RobolectricTestRunner::class)
class WaterfallNetworksTest {
    private lateinit var activity: Activity
    private val events = mutableListOf<String>()
    private lateinit var listener: RecordingListener
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun initialize() {
        HostSupplier.host = MediationServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The SDK starts no network twice: Moloco, started by an earlier test with that test's
        // application, is pointed at this one, where its ad screen can be seen to start.
        Moloco.initialize(MolocoInitParams(activity.application, "app-key"), null)
        val result = startMediation(activity)
        assertTrue(result.toString(), result is InitResult.Success)
    }

    @After
    fun restore() {
        MediationServer.first = null
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    }

    @Test
    fun eachNetworkLeadsTheWaterfallAndShows() {
        // LevelPlay shares ironSource's SDK, which this init starts for ironSource; its own test runs it.
        for (partner in MediationServer.networkClasses().map(MediationServer::partnerId) - "melvelix") {
            MediationServer.first = partner
            val rewarded = Rewarded.create(activity, "rewarded-$partner")
            rewarded.listener = listener()
            load { rewarded.load() }
            assertEquals(partner, listener.loaded!!.successResultOrNull()?.instanceInformation?.network)
            rewarded.show(activity)
            close()
            assertEquals(partner, listOf("loaded", "showed", "impression", "rewarded", "dismissed"), events)

            val interstitial = Interstitial.create(activity, "interstitial-$partner")
            interstitial.listener = listener()
            load { interstitial.load() }
            assertEquals(partner, listener.loaded!!.successResultOrNull()?.instanceInformation?.network)
            interstitial.show(activity)
            close()
            assertEquals(partner, listOf("loaded", "showed", "impression", "dismissed"), events)
        }
    }

    private fun load(start: () -> Unit) {
        events.clear()
        start()
        await { events.isNotEmpty() }
        assertEquals(listOf("loaded"), events)
    }

    /** The user closes the test ad's dialog, or the screen of a network that shows its own. */
    @Suppress("UNCHECKED_CAST")
    private fun close() = await {
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            ?.findViewById<View>(android.R.id.content)?.findButton("Close")?.performClick()
        (shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity)?.let { intent ->
            val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
            screen.get().finish()
            screen.pause().stop().destroy()
        }
        "dismissed" in events
    }

    private fun View.findButton(text: String): Button? = when {
        this is Button && this.text == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findButton(text) }
        else -> null
    }

    private fun listener() = RecordingListener(events).also { listener = it }

    private fun await(condition: () -> Boolean) = awaitMain(20_000, { "Timed out; ${MediationServer.first} events $events" }, condition)
}
