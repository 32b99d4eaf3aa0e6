package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Concurrency
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Retry
import com.drabenex.xmediator.core.domain.adrepository.AdCollection
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adrepository.entities.CacheRange
import com.drabenex.xmediator.core.domain.adrepository.entities.Placement
import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The ad repository's metrics as the inspector reads them: starvation, flow, waterfalls, retries
 * and demand, summed from the repository's events on the repository's clock.
 */
@RunWith(RobolectricTestRunner::class)
class CacheStateProviderTest {
    private val clock = object : TimeProvider {
        var now = 0L
        override fun currentTime() = now
    }
    private val emptyCache = object : AdCollection {
        override fun size() = 0
        override fun peek(): CacheableAd? = null
        override fun getCurrent(): CacheableAd.ResultItem? = null
        override fun getAds() = ArrayList<CacheableAd.ResultItem>()
        override fun add(cacheableAd: CacheableAd) = false
        override fun addListener(observer: AdCollection.AdCollectionListener) = Unit
        override fun removeListener(observer: AdCollection.AdCollectionListener) = Unit
    }
    private val provider = CacheStateProvider(clock, { emptyCache }) {
        UptimeProvider(clock, flowOf(AppVisibility.Foreground), CoroutineScope(Dispatchers.Unconfined))
    }
    private val type = AdCacheType.FullscreenCacheType(AdCacheType.FullscreenSubtype.Interstitial)
    private val config = AdTypeConfig(
        listOf(Placement("p1", true, false)), listOf(Placement("p2", false, true)),
        CacheRange(1, 3), Retry(1000, 4, 2), Concurrency(2), type,
    )

    private fun ad(placement: String, ecpm: Float) = AdInstance("net", "i-$placement", InstanceValue(ecpm, 0), placement)

    private fun at(time: Long, event: () -> Unit) {
        clock.now = time
        event()
    }

    @Test
    fun noSnapshotBeforeAFillerStarts() {
        assertNull(provider.snapshot())
    }

    @Test
    fun sumsStarvationFlowWaterfallsRetriesAndDemand() {
        val ad1 = ad("p1", 2f)
        val ad2 = ad("p2", 4f)
        at(0) { provider.onFillerStarted(type, config); provider.onWaterfallStarted(type, "p1") }
        assertEquals(AdPlacementStatus.LOADING, provider.placementState(type, "p1", eager = true).status)
        at(100) { provider.onWaterfallEnded(type, "p1", filled = false, noFill = true); provider.onRetryScheduled(type, 100) }
        assertEquals(AdPlacementState(AdPlacementStatus.WAITING, Priority.NO_FILL, 0L), provider.placementState(type, "p1", eager = true))
        at(100) { provider.onRetryEnded(type, reset = false); provider.onWaterfallStarted(type, "p1") }
        at(300) { provider.onWaterfallEnded(type, "p1", filled = true, noFill = false); provider.onAdAdded(type, ad1, 1) }
        // Empty from 500 to 900, with a show asked for on the empty cache meanwhile.
        at(500) { provider.onAdTaken(type, ad1, 0) }
        at(600) { provider.onAdTaken(type, null, 0) }
        at(900) { provider.onAdAdded(type, ad2, 1) }
        // Empty again from 1000, the taken ad no longer ready, and a retry waiting.
        at(1000) { provider.onAdTaken(type, ad2, 0); provider.onAdExpired(type, ad2); provider.onRetryScheduled(type, 5000) }
        clock.now = 1600
        val snapshot = provider.snapshot()!!
        assertEquals(1600L, snapshot.totalUptimeMillis)
        assertEquals(1600L, snapshot.activeUptimeMillis)
        val metrics = snapshot.metrics.getValue(AdSpotType.itt)

        with(metrics.starvation) {
            assertEquals(300L, timeToFirstAdMillis)
            assertEquals(listOf(2L, 1L, 0L), listOf(initialAttempts, initialNoFills, initialFailures))
            assertEquals(2L, emptyEpisodes)
            assertEquals(1000L, emptyTimeTotalMillis)
            // The open stretch (600 ms) is longer than the closed one (400 ms).
            assertEquals(600L, emptyTimeMaxMillis)
            assertEquals(600L, emptyTimeBackoffMillis)
            assertEquals(400L, emptyTimeIdleMillis)
        }
        with(metrics.flow) {
            assertEquals(listOf(2L, 1L, 1L, 0L), listOf(adsAdded, adsUsed, adsExpired, adsDropped))
            assertEquals(listOf(3.0, 4.0, 2.0, 4.0), listOf(ecpmAddedAverage, ecpmAddedMax, ecpmAddedMin, ecpmLostAverage))
        }
        with(metrics.waterfall) {
            assertEquals(listOf(2L, 1L, 1L, 0L), listOf(attempts, fills, noFills, failures))
            val p1 = placements.single { it.id == "p1" }
            assertEquals(listOf(150L, 200L), listOf(p1.loadLatencyAvgMs, p1.loadLatencyMaxMs))
            assertEquals(2.0, p1.ecpmAvg!!, 0.0)
        }
        assertEquals(listOf(3L, 1L), listOf(metrics.showDemand.consumeAttempts, metrics.showDemand.emptyAttempts))
        assertEquals(listOf("p1"), metrics.configuration.placements.map { it.id })
        assertTrue(metrics.configuration.lazyPlacements.single().fillOnClose)
        // p1 last filled at 300; p2's ad came without a waterfall of its own, so it is still lazy.
        assertEquals(AdPlacementState(AdPlacementStatus.IDLE, Priority.NORMAL, 1300L), provider.placementState(type, "p1", eager = true))
        assertEquals(AdPlacementStatus.LAZY, provider.placementState(type, "p2", eager = false).status)

        // A resume before the timer fires resets the retry; a resume after it doesn't.
        at(1600) { provider.onRetryEnded(type, reset = true); provider.onRetryScheduled(type, 2000) }
        at(3600) { provider.onRetryEnded(type, reset = false); provider.onRetryEnded(type, reset = true) }
        val requestedAt = provider.onAdRequested(type, deferred = true)
        at(3850) { provider.onAdRequestResolved(type, requestedAt) }
        val later = provider.snapshot()!!.metrics.getValue(AdSpotType.itt)
        with(later.retry) {
            assertEquals(listOf(3L, 1L, 5000L), listOf(activations, resets, delayMaxMillis))
            assertEquals(2600L, waitTotalMillis)
            assertEquals(2600L, waitWhileEmptyMillis)
        }
        with(later.loadDemand) {
            assertEquals(listOf(1L, 1L, 0L), listOf(requests, deferredRequests, pendingRequests))
            assertEquals(250L, resolutionWaitAverageMillis)
        }

        val json = CacheStatsSerializer.serialize(AdSpotType.itt, later, 0L, 0L, SdkTimeInfo(0L, 0L), 0L)
        assertTrue(json, json.contains("\"ad_cache_type\":\"itt\"") && json.contains("\"flow_ads_used\":1"))
    }
}
