/*
 * Reports a critical issue when ad loads are requested before the SDK's first init completion in
 * the given event list. A single pass over the events records the first InitCompletedEvent
 * timestamp. Each LoadRequestedEvent that comes before that completion in the list, or carries an
 * earlier timestamp, is folded into a Violation for its placement and ad type. The violations
 * become evidence entries ordered by their earliest timestamp. With no violations, evaluate
 * returns null and no issue is raised.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitCompletedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.LoadRequestedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState
import kotlin.math.max
import kotlin.math.min

internal class NoLoadBeforeInitEvaluator : CheckEvaluator {

    /**
     * Used as the checkId of the reported issue.
     */
    override val id: String = "no_load_before_init"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        val violations = mutableMapOf<String, Violation>()
        // Set only once, so the first init completion in this call applies to the rest of its
        // events.
        var firstInitCompletedAt: Long? = null

        for (event in events) {
            when (event) {
                is InitCompletedEvent -> {
                    if (firstInitCompletedAt == null) {
                        firstInitCompletedAt = event.timestamp
                    }
                }

                is LoadRequestedEvent -> {
                    val initCompletedAt = firstInitCompletedAt
                    // A load counts when no completion has been seen yet in list order, even if
                    // its own timestamp is later, or when its timestamp precedes the recorded
                    // completion. For example, a load at 100, an init at 200 and then a load at
                    // 150, all for one placement, give one violation with count 2, firstSeen 100
                    // and lastSeen 150.
                    if (initCompletedAt == null || event.timestamp < initCompletedAt) {
                        // The placement id and the ad type's value are joined by an underscore, so
                        // repeated loads of one placement and ad type merge into one entry.
                        val key = "${event.placementId}_${event.adType.value}"
                        // min and max keep the earliest and latest timestamps even when the events
                        // are not in time order.
                        violations[key] = violations[key]?.copy(
                            count = violations[key]!!.count + 1,
                            firstSeen = min(violations[key]!!.firstSeen, event.timestamp),
                            lastSeen = max(violations[key]!!.lastSeen, event.timestamp)
                        ) ?: Violation(
                            placementId = event.placementId,
                            adType = event.adType,
                            count = 1,
                            firstSeen = event.timestamp,
                            lastSeen = event.timestamp
                        )
                    }
                }
            }
        }

        if (violations.isEmpty()) {
            return null
        }

        val evidence = violations.values
            .sortedBy { it.firstSeen }
            .map { violation ->
                HealthCheckIssueEvidence(
                    count = violation.count,
                    details = mapOf(
                        "placementId" to violation.placementId,
                        "adType" to violation.adType.longName,
                        "firstSeen" to violation.firstSeen,
                        "lastSeen" to violation.lastSeen
                    )
                )
            }

        return HealthCheckIssueState(
            checkId = id,
            severity = HealthCheckIssueSeverity.CRITICAL,
            title = "Ad Load Before Initialization",
            description = "Ad loads were requested before the SDK initialization completed. " +
                    "This can lead to failed ad requests and poor user experience.",
            evidence = evidence
        )
    }

    private data class Violation(
        val placementId: String,
        val adType: AdType,
        val count: Int,
        val firstSeen: Long,
        val lastSeen: Long
    )
}
