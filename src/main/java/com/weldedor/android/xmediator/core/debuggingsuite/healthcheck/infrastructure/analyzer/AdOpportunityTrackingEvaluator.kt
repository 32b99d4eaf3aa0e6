/*
 * Flags full-screen ad shows that had no tracked ad opportunity for the same ad space and ad type,
 * and skips banner and native ads. Events are walked in list order. A tracking stores its
 * timestamp per key, and the next show at or after that time uses it up. A show with no stored
 * opportunity, or a second show on one already used, counts as missing for its ad type. The map is
 * a field, so it carries over between evaluate calls, while the counts start fresh on each call.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdOpportunityTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdShownEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Evaluates whether an ad opportunity is tracked for each ad shown
 */
internal class AdOpportunityTrackingEvaluator : CheckEvaluator {

    /**
     * A null adSpace is a valid key, so every tracking and show without an ad space shares one
     * entry per ad type.
     */
    private data class Id(val adSpace: String?, val adType: AdType)
    /**
     * lastShown stays null while the opportunity is unused and holds the timestamp of the show
     * that used it afterwards.
     */
    private data class AdSpaceData(val lastTracked: Long, val lastShown: Long?)

    private val lastTrackedAdSpaces = mutableMapOf<Id, AdSpaceData>()

    override val id: String get() = getId()
    @JvmName("checkIdValue") fun getId() = "ad_opportunity_tracking"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        val missingCount = mutableMapOf<AdType, Int>()

        events.forEach { event ->
            when (event) {
                is AdOpportunityTrackedEvent -> {
                    if (event.adType != AdType.BANNER && event.adType != AdType.NATIVE) {
                        val id = Id(event.adSpace, event.adType)
                        val adSpaceData = lastTrackedAdSpaces[id]

                        // Only a strictly newer tracking replaces the entry and resets lastShown
                        // to null. A duplicate or older timestamp leaves a used opportunity used.
                        if (adSpaceData == null || event.timestamp > adSpaceData.lastTracked) {
                            lastTrackedAdSpaces[id] = AdSpaceData(event.timestamp, null)
                        }
                    }
                }

                is AdShownEvent -> {
                    if (event.adType != AdType.BANNER && event.adType != AdType.NATIVE) {
                        val id = Id(event.adSpace, event.adType)
                        val adSpaceData = lastTrackedAdSpaces[id]
                        if (adSpaceData == null) {
                            missingCount[event.adType] = (missingCount[event.adType] ?: 0) + 1
                        } else if (event.timestamp >= adSpaceData.lastTracked) {
                            // Each tracked opportunity covers a single show
                            if (adSpaceData.lastShown != null) {
                                missingCount[event.adType] = (missingCount[event.adType] ?: 0) + 1
                            } else {
                                // Example: a tracking at 100 stores (100, null), and a show at 150
                                // stores (100, 150). A later show at 160 then takes the branch
                                // above and counts as missing. A show at 90, before the tracking,
                                // matches neither branch and is not counted.
                                lastTrackedAdSpaces[id] = AdSpaceData(adSpaceData.lastTracked, event.timestamp)
                            }
                        }
                    }
                }

                else -> {}
            }
        }

        // Null means this check found nothing, and the analyzer leaves it out of its results.
        if (missingCount.isEmpty()) return null

        return HealthCheckIssueState(
            checkId = getId(),
            severity = HealthCheckIssueSeverity.INFO,
            title = "Ad Opportunity Tracking",
            description = "Call trackAdOpportunity when you would have shown an ad to have reliable and robust analytics data.",
            evidence = missingCount.map { (type, count) ->
                HealthCheckIssueEvidence(
                    count = count,
                    details = mapOf(
                        "adType" to type.longName,
                    ),
                )
            },
        )
    }
}
