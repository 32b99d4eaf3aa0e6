/*
 * Flags isAdSpaceCapped polling per ad space and ad type by looking for runs of consecutive capped
 * checks that no ad show interrupts and that stay within a time span of the run's first check.
 * Capped-check and ad-shown events are paired with a GroupId key, grouped, then scanned with
 * overlapping sliding windows. Each group with at least one matching window becomes one evidence
 * entry, and all entries go into a single warning; with none, the result is null.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdShownEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsAdSpaceCappedCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * windowSize is how many consecutive events a window holds; windowMillis is the largest gap
 * allowed between the window's first check and any later check in it.
 */
internal class IsCappedPollingEvaluator(
    private val windowSize: Int = 8,
    private val windowMillis: Long = 10_000L,
) : CheckEvaluator {
    override val id: String = "is_capped_polling"

    /**
     * Grouping key; equality and hashing use both fields, so events with a null adSpace form their
     * own group per ad type.
     */
    private data class GroupId(val adSpace: String?, val adType: AdType) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GroupId) return false
            return adSpace == other.adSpace && adType == other.adType
        }

        override fun hashCode(): Int {
            var result = adSpace?.hashCode() ?: 0
            result = 31 * result + adType.hashCode()
            return result
        }

        override fun toString(): String = "GroupId(adSpace=$adSpace, adType=$adType)"
    }

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        val relevant = events.mapNotNull { e ->
            val adSpace = when (e) {
                is IsAdSpaceCappedCheckedEvent -> e.adSpace
                is AdShownEvent -> e.adSpace
                else -> null
            }
            val type = when (e) {
                is IsAdSpaceCappedCheckedEvent -> e.adType
                is AdShownEvent -> e.adType
                else -> return@mapNotNull null
            }
            // Banner and native events are dropped before grouping, so those ad types are never
            // reported.
            if (type == AdType.BANNER || type == AdType.NATIVE) null else GroupId(adSpace, type) to e
        }

        val grouped = relevant.groupBy({ it.first }, { it.second })

        val evidence = grouped.mapNotNull { (group, evs) ->
            val (adSpace, adType) = group
            val placements = LinkedHashSet<String?>()
            // Sliding windows of windowSize consecutive events, step 1
            val windows = if (evs.size < windowSize) emptyList<List<HealthCheckEvent>>()
            else (0..evs.size - windowSize).map { evs.subList(it, it + windowSize) }
            // Windows overlap, so a long run counts several times: with defaults, 9 checks one
            // second apart give windows starting at events 0 and 1, each spanning 7 seconds, so
            // violations is 2.
            val violations = windows.count { win ->
                var firstCheckTs: Long? = null
                // An ad-shown event anywhere in the window fails it, so checks that are followed
                // by actual shows are not counted.
                val allCheckedAndNoShow = win.all { evt ->
                    when (evt) {
                        is IsAdSpaceCappedCheckedEvent -> {
                            if (firstCheckTs == null) firstCheckTs = evt.timestamp
                            val start = firstCheckTs
                            // Measured from the window's first check, inclusive: with the default
                            // windowMillis a check 10000 ms after it passes, while one at 10001 ms
                            // fails the whole window.
                            val checkedWithinWindow = start != null && (evt.timestamp - start) <= windowMillis
                            checkedWithinWindow
                        }

                        is AdShownEvent -> false
                        else -> true
                    }
                }
                if (allCheckedAndNoShow) {
                    win.forEach { evt -> placements.add(if (evt is AdShownEvent) evt.placementId else null) }
                }
                allCheckedAndNoShow
            }
            // Groups with no matching window produce no evidence and are dropped by mapNotNull.
            if (violations > 0) {
                HealthCheckIssueEvidence(
                    count = violations,
                    details = mapOf(
                        "adSpace" to (adSpace ?: "(null)"),
                        "adType" to adType.longName,
                        "placements" to placements.map { it ?: "(null)" }
                            .toSet()
                            .joinToString(", ")
                    )
                )
            } else {
                null
            }
        }
        if (evidence.isEmpty()) return null

        return HealthCheckIssueState(
            checkId = id,
            severity = HealthCheckIssueSeverity.WARNING,
            title = "isAdSpaceCapped Polling Detected",
            description = "Avoid spamming isAdSpaceCapped; check capping close to show attempts instead of polling continuously.",
            evidence = evidence
        )
    }
}
