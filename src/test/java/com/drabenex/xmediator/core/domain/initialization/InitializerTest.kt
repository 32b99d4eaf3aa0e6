package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import android.os.Looper
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.utils.HostSupplier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xmediatorserver.MediationServer
import testsupport.awaitMain

/**
 * A start called again with the same key replays the stored results to its own callbacks.
 */
@RunWith(RobolectricTestRunner::class)
class InitializerTest {
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restoreCrashHandler() = Thread.setDefaultUncaughtExceptionHandler(crashHandler)

    @Test
    fun aStartCalledAgainBeforeTheNetworksFinishHearsTheirResultToo() {
        HostSupplier.host = MediationServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val initializer = Initializer()
        var replayed: InitResult? = null
        var networks: MediationResult? = null
        var replayedNetworks: MediationResult? = null
        // The second call comes as soon as the first start has succeeded, while the networks still start.
        val callAgain: (InitResult) -> Unit = {
            initializer.startInitialization(activity, "app-key", InitSettings(), { replayed = it }, { replayedNetworks = it })
        }
        initializer.startInitialization(activity, "app-key", InitSettings(), callAgain, { networks = it })
        await { networks != null }
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(replayed.toString(), replayed is InitResult.Success)
        assertEquals(networks, replayedNetworks)
    }

    private fun await(condition: () -> Boolean) = awaitMain(60_000, { "Timed out" }, condition)
}
