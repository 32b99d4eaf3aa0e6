package com.drabenex.xmediator.mediation.pangle

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.mediation.AdapterRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMediatorPangleMediationNetworkTest {
    @Test
    fun initializesThenLoadsAndShowsRewardedAndInterstitial() {
        val run = AdapterRun(XMediatorPangleMediationNetwork())
        assertTrue(run.initialize(mapOf("app_id" to "pangle-app")) is Either.Success)
        assertEquals(
            listOf("loaded", "showed", "rewarded", "dismissed"),
            run.loadAndShow(run.rewarded(mapOf("placement_id" to "rewarded-1")))
        )
        run.events.clear()
        assertEquals(
            listOf("loaded", "showed", "dismissed"),
            run.loadAndShow(run.interstitial(mapOf("placement_id" to "interstitial-1")))
        )
    }
}
