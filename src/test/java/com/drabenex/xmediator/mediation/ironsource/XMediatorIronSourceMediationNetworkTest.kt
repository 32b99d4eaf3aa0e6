package com.drabenex.xmediator.mediation.ironsource

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.mediation.AdapterRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMediatorIronSourceMediationNetworkTest {
    @Test
    fun initializesThenLoadsAndShowsRewardedAndInterstitial() {
        val run = AdapterRun(XMediatorIronSourceMediationNetwork())
        assertTrue(run.initialize(mapOf("app_key" to "ironsource-app")) is Either.Success)
        assertEquals(
            listOf("loaded", "showed", "rewarded", "dismissed"),
            run.loadAndShow(run.rewarded(mapOf("instance_id" to "rewarded-1")))
        )
        run.events.clear()
        assertEquals(
            listOf("loaded", "showed", "dismissed"),
            run.loadAndShow(run.interstitial(mapOf("instance_id" to "interstitial-1")))
        )
    }
}
