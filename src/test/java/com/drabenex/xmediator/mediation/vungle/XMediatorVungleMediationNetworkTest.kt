package com.drabenex.xmediator.mediation.vungle

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.mediation.AdapterRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMediatorVungleMediationNetworkTest {
    @Test
    fun initializesThenLoadsAndShowsRewardedAndInterstitial() {
        val run = AdapterRun(XMediatorVungleMediationNetwork())
        assertTrue(run.initialize(mapOf("app_id" to "vungle-app")) is Either.Success)
        assertEquals(
            listOf("loaded", "showed", "impression", "clicked", "rewarded", "dismissed"),
            run.loadAndShow(run.rewarded(mapOf("placement_id" to "REWARDED-1")), tap = true)
        )
        run.events.clear()
        assertEquals(
            listOf("loaded", "showed", "impression", "dismissed"),
            run.loadAndShow(run.interstitial(mapOf("placement_id" to "INTERSTITIAL-1")))
        )
    }
}
