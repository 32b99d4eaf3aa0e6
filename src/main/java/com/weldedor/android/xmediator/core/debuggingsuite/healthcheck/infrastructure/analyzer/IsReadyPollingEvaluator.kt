/*
 * Flags isReady polling per placement and ad type: ready-check, ad-shown and ad-closed events are
 * keyed by GroupId, grouped, and scanned with overlapping sliding windows of windowSize events. A
 * window counts when every event in it is a ready check taken within windowMillis of the window's
 * first check. Each group with matching windows gives one evidence entry with its count, and all
 * entries form one warning issue, or null when there are none.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdClosedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdShownEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsReadyCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Unlike the capped-check evaluator, every ad type, banner and native included, is considered
 * here.
 */
internal class IsReadyPollingEvaluator(
    private val windowSize: Int = 8,
    private val windowMillis: Long = 10_000L,
) : CheckEvaluator {
    override val id: String = "is_ready_polling"

    /**
     * Equality and hashing cover both fields, so events with a null placementId are grouped
     * together per ad type.
     */
    private data class GroupId(val placementId: String?, val adType: AdType) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GroupId) return false
            return placementId == other.placementId && adType == other.adType
        }

        override fun hashCode(): Int {
            var result = placementId?.hashCode() ?: 0
            result = 31 * result + adType.hashCode()
            return result
        }

        override fun toString(): String = "GroupId(placementId=$placementId, adType=$adType)"
    }

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        val relevant = events.mapNotNull { e ->
            when (e) {
                is IsReadyCheckedEvent -> GroupId(e.placementId, e.adType) to e
                is AdShownEvent -> GroupId(e.placementId, e.adType) to e
                is AdClosedEvent -> GroupId(e.placementId, e.adType) to e
                else -> null
            }
        }

        // groupBy keeps each group's events in their original list order, which the consecutive
        // windows depend on.
        val grouped = relevant.groupBy({ it.first }, { it.second })

        val evidence = grouped.mapNotNull { (group, evs) ->
            val (placementId, adType) = group
            // Sliding windows of windowSize consecutive events, step 1
            val windows = if (evs.size < windowSize) emptyList<List<HealthCheckEvent>>()
            else (0..evs.size - windowSize).map { evs.subList(it, it + windowSize) }

            val violations = windows.count { win ->
                var firstCheckTs: Long? = null
                // One show or close in a window makes it fail, so 8 checks, a show, then 8 more
                // checks give only the two windows made of checks alone.
                val allCheckedAndNoShowOrClose = win.all { evt ->
                    when (evt) {
                        is IsReadyCheckedEvent -> {
                            if (firstCheckTs == null) firstCheckTs = evt.timestamp
                            val start = firstCheckTs
                            // The first check anchors the span; with the default 10000 ms, checks
                            // at 0 and 10000 both pass, but one at 10001 fails the window.
                            val checkedWithinWindow = start != null && (evt.timestamp - start) <= windowMillis
                            checkedWithinWindow
                        }

                        is AdShownEvent,
                        is AdClosedEvent,
                            -> false

                        else -> true
                    }
                }
                allCheckedAndNoShowOrClose
            }
            if (violations > 0) {
                HealthCheckIssueEvidence(
                    count = violations,
                    details = mapOf("placementId" to (placementId ?: "(null)"), "adType" to adType.longName)
                )
            } else {
                null
            }
        }
        if (evidence.isEmpty()) return null

        return HealthCheckIssueState(
            checkId = id,
            severity = HealthCheckIssueSeverity.WARNING,
            title = "isReady Polling Detected",
            description = "Avoid spamming isReady; rely on listeners to know when ads are ready.",
            evidence = evidence
        )
    }
}
