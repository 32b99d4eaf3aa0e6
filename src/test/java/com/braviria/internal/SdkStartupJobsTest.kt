package com.braviria.internal

import android.content.Context
import android.content.ContextWrapper
import com.braviria.Braviria
import com.braviria.internal.mediation.MediationAdapter
import java.io.File
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.awaitMain
import testsupport.pointBraviriaAtStandIn

/**
 * What the SDK starts beside its ads: the remote config it applies, the store of messages waiting
 * to be sent, and the cache jobs of its start.
 */
@RunWith(RobolectricTestRunner::class)
class SdkStartupJobsTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var sdk: BraviriaSdk

    @Before
    fun initialize() {
        pointBraviriaAtStandIn()
        sdk = Braviria.getInstance() as BraviriaSdk
        sdk.initialize(RuntimeEnvironment.getApplication(), "v01p01test48")
        // The start's cache jobs end on this test's main looper (a later test would find them hung),
        // and the remote config it fetches would land over the one that a test applies.
        await { sdk.configManager.config.remoteConfig != null && sdk.adsCenter.repository.run { sendingJob.isCompleted && prefetchJob.isCompleted } }
    }

    @Test
    fun remoteConfigSwitchesDebugLoggingAndTheRemoteLog() {
        sdk.config.debugEnabled = null
        try {
            apply("""{"debugEnabled":true,"debugRemoteEnabled":false}""")
            await { CompositeLogger.isEnabled && sdk.remoteLogger.enabled == false }
            assertTrue(sdk.remoteLogger.buffer.isEmpty())

            apply("""{"debugEnabled":true,"debugRemoteEnabled":true}""")
            await { sdk.remoteLogger.enabled == true }
            ErrorReporter.ADS.log { "kept for the server" }
            assertTrue(sdk.remoteLogger.buffer.any { "kept for the server" in it.message })
        } finally {
            apply("{}")
            await { !CompositeLogger.isEnabled && sdk.remoteLogger.enabled == false }
        }
    }

    @Test
    fun messageStoreRewritesForRetryAndPutsRightWhatACrashLeft() = runBlocking {
        val store = FileStore(directoryContext())
        val message = RequestBuilders.createEventAction(AnalyticsEvent("test"), RequestBuilders::noopBuilder)
        val id = MessageFileWriter(store, message).write()!!
        val retry = ServerMessage(NetworkRequest2(message).apply { failedAttempts = 1 })
        assertTrue(store.renameCacheFile(id, retry))
        assertEquals(1, store.loadMessage(id)!!.failedAttempts)

        // A crash between writing and renaming leaves a temporary copy, or an empty file.
        val dir = store.cacheDir.value
        FileStore.writeEncodedFile(File(dir, "2000.tmp"), message)
        FileStore.writeEncodedFile(File(dir, "$id.tmp"), message)
        File(dir, "3000").createNewFile()
        TempFileCleaner(store).clean()

        assertEquals(setOf("2000", id), dir.list()!!.toSet())
        assertEquals(1, store.loadMessage(id)!!.failedAttempts)
        assertEquals(0, store.loadMessage("2000")!!.failedAttempts)
    }

    @Test
    fun startupCacheJobsOutliveABrokenCache() = runBlocking {
        val real = (ComponentAccessor.getComponent() as BraviriaComponent).adsManagerProvider.get()
        val broken = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getDir(name: String, mode: Int): File = throw IOException("no storage")
        }
        val cache = AdCacheManager(
            broken, lazy { throw IOException("no storage") }, real.config, real.eventTracker,
            real.fileLoader, real.restClient, real.sendingQueue,
        )
        val center = AdsCoroutineScope(cache)
        DeleteUnconsumedAdsLambda(center)(center)
        center.loadAdsRepository()
        assertTrue(cache.prefetchJob.isCompleted && cache.sendingJob.isCompleted)
    }

    @Test
    fun adRevenueAveragesOverEveryShownAd() {
        val adapter = MediationAdapter.newAdapter()
        val stats = sdk.sessionManager.session.apply { adsShown = 0; adsAvgPrice = 0.0 }
        // The adapter skips revenue until its dependencies are in; the first counted ad ends the wait.
        await { adapter.trackRevenue("test_view", 1.0, emptyMap()); stats.adsShown > 0 }
        adapter.trackRevenue("test_view", 2.0, emptyMap())
        adapter.trackRevenue("test_view", 6.0, emptyMap())
        assertEquals(3.0, stats.adsAvgPrice, 1e-9)
    }

    private fun apply(remote: String) = runBlocking {
        sdk.configManager.config.remoteConfig = RemoteConfig(JSONObject(remote))
        sdk.configManager.eventFlow.emit(sdk.configManager.config)
    }

    private fun directoryContext(): Context {
        val root = folder.newFolder()
        return object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getDir(name: String, mode: Int) = File(root, name).apply { mkdirs() }
        }
    }

    private fun await(condition: () -> Boolean) = awaitMain(10_000, { "Timed out" }, condition)
}
