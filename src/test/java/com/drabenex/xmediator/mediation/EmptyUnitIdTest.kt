package com.drabenex.xmediator.mediation

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.mediation.facebook.XMediatorFacebookMediationNetwork
import com.drabenex.xmediator.mediation.fyber.XMediatorFyberMediationNetwork
import com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleAdsMediationNetwork
import com.drabenex.xmediator.mediation.ironsource.XMediatorIronSourceMediationNetwork
import com.drabenex.xmediator.mediation.mintegral.XMediatorMintegralMediationNetwork
import com.drabenex.xmediator.mediation.moloco.XMediatorMolocoMediationNetwork
import com.drabenex.xmediator.mediation.pangle.XMediatorPangleMediationNetwork
import com.drabenex.xmediator.mediation.unity.XMediatorUnityMediationNetwork
import com.drabenex.xmediator.mediation.vungle.XMediatorVungleMediationNetwork
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.ref.WeakReference

/**
 * An instance whose unit id is empty never yields an ad: the network refuses to create its adapter,
 * or the adapter reports a failed load, so the waterfall goes on to the next instance.
 */
@RunWith(RobolectricTestRunner::class)
class EmptyUnitIdTest {
    private class Case(val network: MediationNetwork, val init: Map<String, Any?>, val instance: Map<String, Any?>)

    private val cases = listOf(
        Case(XMediatorVungleMediationNetwork(), mapOf("app_id" to "a"), mapOf("placement_id" to "")),
        Case(XMediatorFacebookMediationNetwork(), mapOf("placement_ids" to "p"), mapOf("placement_id" to "")),
        Case(XMediatorIronSourceMediationNetwork(), mapOf("app_key" to "a"), mapOf("instance_id" to "")),
        Case(XMediatorPangleMediationNetwork(), mapOf("app_id" to "a"), mapOf("placement_id" to "")),
        Case(XMediatorMintegralMediationNetwork(), mapOf("app_id" to "a", "app_key" to "k"), mapOf("unit_id" to "")),
        Case(
            XMediatorMolocoMediationNetwork(),
            mapOf("app_key" to "a", "bid_mediation_name" to "XMediator", "bid_mediation_version" to "1"),
            mapOf("ad_unit_id" to "", "adm" to """{"adm":"<p>ad</p>"}""")
        ),
        Case(XMediatorUnityMediationNetwork(), mapOf("game_id" to "g"), mapOf("placement_id" to "")),
        Case(XMediatorFyberMediationNetwork(), mapOf("app_id" to "a"), mapOf("spot_id" to "")),
        Case(XMediatorGoogleAdsMediationNetwork(), emptyMap(), mapOf("ad_unit_id" to "")),
    )

    @Test
    fun anEmptyUnitIdFailsTheInstanceInEveryNetwork() {
        for (case in cases) {
            val run = AdapterRun(case.network)
            run.initialize(case.init)
            val created = AdapterRun.await {
                case.network.createRewardedAdapter(case.instance, run.activity.application, WeakReference(run.activity))
            }
            val outcome = when (created) {
                is Either.Error -> "refused"
                is Either.Success -> run.loadAndShow(run.rewarded(case.instance)).single()
            }
            assertEquals(case.network.javaClass.simpleName, true, outcome == "refused" || outcome == "failed")
        }
    }
}
