package com.drabenex.xmediator.mediation.google_ads

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.mediation.AdapterRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMediatorGoogleAdsMediationNetworkTest {
    @Test
    fun initializesThenLoadsAndShowsRewardedAndInterstitial() {
        val run = AdapterRun(XMediatorGoogleAdsMediationNetwork())
        assertTrue(run.initialize(emptyMap()) is Either.Success)
        assertEquals(
            listOf("loaded", "showed", "impression", "clicked", "rewarded", "dismissed"),
            run.loadAndShow(run.rewarded(mapOf("ad_unit_id" to "ca-app-pub-1/REWARDED")), tap = true)
        )
        run.events.clear()
        assertEquals(
            listOf("loaded", "showed", "impression", "dismissed"),
            run.loadAndShow(run.interstitial(mapOf("ad_unit_id" to "ca-app-pub-1/INTERSTITIAL")))
        )
    }
}
