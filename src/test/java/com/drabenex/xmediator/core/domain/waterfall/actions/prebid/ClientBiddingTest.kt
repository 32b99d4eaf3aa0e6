package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import android.app.Activity
import com.drabenex.xmediator.core.api.RecordingListener
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.infrastructure.repositories.CurrentWaterfallInstance
import com.drabenex.xmediator.core.utils.HostSupplier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import xmediatorserver.MediationServer
import testsupport.awaitMain

/**
 * Client bidding against the server stand-in: a client bidder's bid goes out with the waterfall
 * request as its local params' id, the server answers with that bid's instance, and the instance's
 * adapter loads from the request object that the bidder kept on the device.
 */
@RunWith(RobolectricTestRunner::class)
class ClientBiddingTest {
    private val events = mutableListOf<String>()
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        MediationServer.first = null
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    }

    @Test
    fun theWonClientBidLoadsFromItsBiddersRequest() {
        MediationServer.first = "stack"
        HostSupplier.host = MediationServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var initResult: InitResult? = null
        DependencyContainer.initializer.startInitialization(activity, "app-key", InitSettings(), { initResult = it }, {})
        await { initResult != null }

        val listener = RecordingListener(events)
        val rewarded = Rewarded.create(activity, "bid-placement")
        rewarded.listener = listener
        rewarded.load()
        await { events.isNotEmpty() }

        assertEquals("stack", listener.loaded?.successResultOrNull()?.instanceInformation?.network)
        val waterfallRequest = MediationServer.calls.last { it.startsWith("waterfall ") && "bid-placement" in it }
        // The request carries only the stack bid payload's id; the load took the payload.
        val localParamsId = Regex("\"adapter\":\"stack\"[^}]*\"local_params_id\":\"([^\"]+)\"").find(waterfallRequest)!!.groupValues[1]
        assertTrue(localParamsId !in CurrentWaterfallInstance.localParams)
        rewarded.show(activity)
        await { "dismissed" in events }
        assertEquals(listOf("loaded", "showed", "impression", "rewarded", "dismissed"), events)
    }

    private fun await(condition: () -> Boolean) = awaitMain(20_000, { "Timed out; events $events" }, condition)
}
