/*
 * Warns when user properties change while SDK initialization is in progress. One pass records the
 * latest init start, the first completion or failure, and every UserPropertiesChangedEvent. The
 * changes whose timestamps fall at or after that start and before that end are the violations.
 * With no init start or no change in the window, evaluate returns null. Otherwise a single
 * evidence entry holds the count and data from the first and last violating events.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitCompletedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitFailedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitStartedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.UserPropertiesChangedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

internal class PropertiesDuringInitEvaluator : CheckEvaluator {

    override val id: String = "properties_during_init"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        val propertyEvents = mutableListOf<UserPropertiesChangedEvent>()
        // Overwritten by each init start, so the latest start is the window's lower bound, while
        // the completion keeps only the first completion or failure.
        var initStartedAt: Long? = null
        var initCompletedAt: Long? = null

        for (event in events) {
            when (event) {
                is InitStartedEvent -> initStartedAt = event.timestamp
                is InitCompletedEvent, is InitFailedEvent -> {
                    if (initCompletedAt == null) {
                        initCompletedAt = event.timestamp
                    }
                }
                is UserPropertiesChangedEvent -> propertyEvents.add(event)
                else -> {}
            }
        }

        // With no init start there is no window to check, so nothing is raised.
        val initStartedAtTimestamp: Long = initStartedAt ?: return null

        // Without a completion timestamp, every change after init start counts.
        val initCompletedAtTimestamp: Long? = initCompletedAt

        // The window includes its start and excludes its end: with a start of 100 and a completion
        // of 300, changes at 50, 150 and 300 leave only 150. If the first completion or failure
        // precedes the latest start, as with start 100, failure 120 and start 200, no timestamp
        // fits and null follows.
        val violations = propertyEvents
            .filter { event ->
                val timestamp = event.timestamp
                (initCompletedAtTimestamp == null || timestamp < initCompletedAtTimestamp) &&
                        timestamp >= initStartedAtTimestamp
            }

        if (violations.isEmpty()) {
            return null
        }

        // first and last follow list order, not the smallest and largest timestamps.
        val first = violations.first()
        val last = violations.last()

        val evidence = HealthCheckIssueEvidence(
            count = violations.size,
            details = buildMap {
                put("firstSeen", first.timestamp)
                put("lastSeen", last.timestamp)
                // userId and customProperties come from the first violating change only, and each
                // is left out when null.
                first.userId?.let { put("userId", it) }
                first.customProperties?.let { put("customProperties", it) }
            }
        )

        return HealthCheckIssueState(
            checkId = id,
            severity = HealthCheckIssueSeverity.WARNING,
            title = "Properties Changed During Initialization",
            description = "Avoid changing user properties during SDK initialization. " +
                    "Wait for init completion to ensure properties are correctly applied.",
            evidence = listOf(evidence)
        )
    }
}
