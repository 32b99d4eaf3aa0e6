package com.drabenex.xmediator.mediation.unity

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.mediation.AdapterRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMediatorUnityMediationNetworkTest {
    @Test
    fun initializesThenLoadsAndShowsRewardedAndInterstitial() {
        val run = AdapterRun(XMediatorUnityMediationNetwork())
        assertTrue(run.initialize(mapOf("game_id" to "unity-game")) is Either.Success)
        assertEquals(
            listOf("loaded", "showed", "rewarded", "dismissed"),
            run.loadAndShow(run.rewarded(mapOf("placement_id" to "rewardedVideo")))
        )
        run.events.clear()
        assertEquals(
            listOf("loaded", "showed", "dismissed"),
            run.loadAndShow(run.interstitial(mapOf("placement_id" to "video")))
        )
    }
}
