package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import android.os.Looper
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adrepository.AdCacheRegistry
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.CacheRange
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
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
 * A start called again with the same key replays the stored results to its own callbacks; the
 * init answer's ad repository section starts the repository.
 */
@RunWith(RobolectricTestRunner::class)
class InitializerTest {
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        MediationServer.repository.clear()
    }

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

    /**
     * The section configures the rewarded type with the dashboard's placement, whose ad the filler
     * loads at start; a load of that placement takes it from the repository with no waterfall of its own.
     */
    @Test
    fun theInitAnswersAdRepositorySectionFillsItsPlacementsAtStart() {
        HostSupplier.host = MediationServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The SDK's own initializer lets ads be made; a later start brings the dashboard's placement.
        var started = false
        DependencyContainer.initializer.startInitialization(activity, "app-key", InitSettings(), {}, { started = true })
        await { started }
        MediationServer.repository["rew"] = listOf("repository-placement")
        val cache = AdCacheRegistry.getCache(AdCacheType.FullscreenCacheType(AdCacheType.FullscreenSubtype.Rewarded))
        var networks: MediationResult? = null
        Initializer().startInitialization(activity, "app-key", InitSettings(), {}, { networks = it })
        await { networks != null && cache.size() > 0 }

        val rewarded = SessionParamsRepository.adRepositoryConfig.adTypeConfigs.single { it.adCacheType.toString() == "rew" }
        assertEquals(listOf("repository-placement"), rewarded.eagerPlacements.map { it.id })
        assertEquals(CacheRange(1, 2), rewarded.cacheConfiguration)
        val waterfalls = { MediationServer.calls.count { it.startsWith("waterfall ") && "repository-placement" in it } }
        assertEquals(1, waterfalls())

        val events = mutableListOf<String>()
        val ad = Rewarded.create(activity, "repository-placement")
        ad.listener = object : Rewarded.Listener {
            override fun onLoaded(result: LoadResult) { events += "loaded" }
            override fun onFailedToLoad(error: LoadError, loadResult: LoadResult?) { events += "failedToLoad $error" }
            override fun onShowed() = Unit
            override fun onImpression(impressionData: ImpressionData) = Unit
            override fun onDismissed() { events += "dismissed" }
            override fun onFailedToShow(error: ShowError) { events += "failedToShow $error" }
            override fun onEarnedReward() = Unit
        }
        ad.load()
        await { events.isNotEmpty() }
        assertEquals(listOf("loaded"), events)
        assertEquals(1, waterfalls())
        ad.show(activity)
        // The shown ad's placement is filled again; wait for it, so no load outlives the test.
        awaitMain(60_000, { "Timed out; $events, ${waterfalls()} waterfalls, ${cache.size()} cached" }) {
            "dismissed" in events && waterfalls() == 2 && cache.size() > 0
        }
    }

    private fun await(condition: () -> Boolean) = awaitMain(60_000, { "Timed out" }, condition)
}
