/*
 * Warns when the simplified SDK interface is asked more than once to load the same interstitial,
 * rewarded or app open placement. Behind a feature toggle, it counts qualifying
 * LoadRequestedEvents per placement id and ad type. Each pair counted above one is reported as an
 * evidence entry with its count. With the toggle off or no repeated pair, evaluate returns null.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.LoadRequestedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

internal class SingleLoadForSimplifiedAdsEvaluator : CheckEvaluator {

    override val id: String = "single_load_for_simplified_ads"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // With the toggle off, the events are not examined at all.
        if (!XMediatorToggles.isSingleLoadForSimplifiedAdsEvaluatorEnabled) {
            return null
        }

        val loadCounts = mutableMapOf<Id, Int>()

        for (event in events) {
            if (event is LoadRequestedEvent &&
                event.sdkInterface == SdkInterface.Simplified &&
                (event.adType == AdType.INTERSTITIAL || event.adType == AdType.REWARDED || event.adType == AdType.APP_OPEN)
            ) {
                // This local id shadows the class property only within this block; checkId below
                // still reads the property.
                val id = Id(event.placementId, event.adType)
                loadCounts[id] = (loadCounts[id] ?: 0) + 1
            }
        }

        // Keeps pairs loaded at least twice: two loads of one interstitial placement give an entry
        // with count 2, while a single load is left out. The filtered map keeps first-seen order,
        // which the evidence list follows.
        val evidence = loadCounts.filter { it.value > 1 }

        if (evidence.isNotEmpty()) {
            return HealthCheckIssueState(
                checkId = id,
                severity = HealthCheckIssueSeverity.WARNING,
                title = "Multiple load calls for simplified API",
                description = "The simplified API automatically manages ad loading for you. " +
                        "After an ad is closed, dismissed, or fails to show, the " +
                        "SDK will auto-load the next ad. Only the first manual load call is required, any " +
                        "other new call can cause redundant requests. Keep one publisher-initiated load per placement per app session.",
                evidence = evidence.map { (id, count) ->
                    HealthCheckIssueEvidence(
                        count = count,
                        details = mapOf(
                            "placementId" to id.placementId,
                            "adType" to id.adType.longName,
                        )
                    )
                }
            )
        }

        return null
    }

    /**
     * Data class equality lets two loads of the same placement and ad type hit one map key.
     */
    private data class Id(
        val placementId: String,
        val adType: AdType,
    )
}
