package com.drabenex.xmediator.mediation.facebook

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.AdapterRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class XMediatorFacebookMediationNetworkTest {
    @Test
    fun initializesThenLoadsAndShowsRewardedAndInterstitial() {
        val run = AdapterRun(XMediatorFacebookMediationNetwork())
        assertTrue(run.initialize(mapOf("placement_ids" to "REWARDED-1,INTERSTITIAL-1")) is Either.Success)
        assertEquals(
            listOf("loaded", "showed", "impression", "rewarded", "dismissed"),
            run.loadAndShow(run.rewarded(mapOf("placement_id" to "REWARDED-1")))
        )
        run.events.clear()
        assertEquals(
            listOf("loaded", "showed", "impression", "dismissed"),
            run.loadAndShow(run.interstitial(mapOf("placement_id" to "INTERSTITIAL-1")))
        )
    }

    @Test
    fun childDirectedAndMissingPlacementAreRefused() {
        val network = XMediatorFacebookMediationNetwork()
        val run = AdapterRun(network)
        val childDirected = AdapterRun.await {
            network.createRewardedAdapter(
                mapOf("placement_id" to "P", "com_weldedor_xmediator_is_child_directed" to true),
                run.activity.application, WeakReference(run.activity)
            )
        }
        assertEquals(100200, ((childDirected as Either.Error).error as AdapterLoadError.RequestFailed).adapterCode)
        val noPlacement = AdapterRun.await {
            network.createInterstitialAdapter(mapOf("placement_id" to " "), run.activity.application, WeakReference(run.activity))
        }
        assertEquals(AdapterLoadError.InvalidConfiguration, (noPlacement as Either.Error).error)
    }
}
