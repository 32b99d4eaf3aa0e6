package com.drabenex.xmediator.mediation.moloco

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.mediation.AdapterRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMediatorMolocoMediationNetworkTest {
    @Test
    fun initializesThenLoadsAndShowsRewardedAndInterstitial() {
        val run = AdapterRun(XMediatorMolocoMediationNetwork())
        val init = mapOf("app_key" to "moloco-app", "bid_mediation_name" to "XMediator", "bid_mediation_version" to "1")
        assertTrue(run.initialize(init) is Either.Success)
        assertEquals(
            listOf("loaded", "showed", "rewarded", "dismissed"),
            run.loadAndShow(run.rewarded(mapOf("ad_unit_id" to "rewarded-1", "adm" to """{"adm":"<p>ad</p>","price":1.5}""")))
        )
        run.events.clear()
        assertEquals(
            listOf("loaded", "showed", "dismissed"),
            run.loadAndShow(run.interstitial(mapOf("ad_unit_id" to "interstitial-1", "adm" to """{"adm":"<p>ad</p>","price":1.5}""")))
        )
    }
}
