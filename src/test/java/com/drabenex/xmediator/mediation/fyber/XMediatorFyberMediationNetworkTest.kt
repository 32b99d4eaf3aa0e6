package com.drabenex.xmediator.mediation.fyber

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.mediation.AdapterRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMediatorFyberMediationNetworkTest {
    @Test
    fun initializesThenLoadsAndShowsRewardedAndInterstitial() {
        val run = AdapterRun(XMediatorFyberMediationNetwork())
        assertTrue(run.initialize(mapOf("app_id" to "fyber-app")) is Either.Success)
        assertEquals(
            listOf("loaded", "showed", "impression", "clicked", "rewarded", "dismissed"),
            run.loadAndShow(run.rewarded(mapOf("spot_id" to "REWARDED-1")), tap = true)
        )
        run.events.clear()
        assertEquals(
            listOf("loaded", "showed", "impression", "dismissed"),
            run.loadAndShow(run.interstitial(mapOf("spot_id" to "INTERSTITIAL-1")))
        )
    }
}
