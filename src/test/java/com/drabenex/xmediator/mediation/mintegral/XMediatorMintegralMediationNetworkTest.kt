package com.drabenex.xmediator.mediation.mintegral

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.mediation.AdapterRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMediatorMintegralMediationNetworkTest {
    @Test
    fun initializesThenLoadsAndShowsRewardedAndInterstitial() {
        val run = AdapterRun(XMediatorMintegralMediationNetwork())
        assertTrue(run.initialize(mapOf("app_id" to "mintegral-app", "app_key" to "mintegral-key")) is Either.Success)
        assertEquals(
            listOf("loaded", "showed", "rewarded", "dismissed"),
            run.loadAndShow(run.rewarded(mapOf("unit_id" to "rewarded-1", "placement_id" to "p1")))
        )
        run.events.clear()
        assertEquals(
            listOf("loaded", "showed", "dismissed"),
            run.loadAndShow(run.interstitial(mapOf("unit_id" to "interstitial-1", "placement_id" to "p2")))
        )
    }
}
