/*
 * Reads the events once in list order, notes the first InitCompletedEvent it meets, and groups
 * every EventTrackedEvent that comes before it by event name. Each group keeps a count, the
 * earliest timestamp and the properties of the name's first occurrence. The groups become one
 * WARNING issue whose evidence is ordered by earliest timestamp. A list with no violations yields
 * null, and no state is kept between calls.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.EventTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitCompletedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Health check that detects when custom events are tracked before SDK initialization completes.
 *
 * Any event tracked before InitCompletedEvent is a violation.
 *
 * Publisher Solution:
 * - Wait for init completion before tracking events. Events tracked during initialization
 * may not be properly attributed.
 */
internal class EventsBeforeInitCompletionEvaluator : CheckEvaluator {
    /**
     * Stable identifier copied into the checkId of any issue this evaluator returns.
     */
    override val id = "events_before_init_completion"

    /** Aggregated information about a single event violation. */
    private data class Violation(
        val name: String,
        val count: Int,
        val firstSeen: Long,
        val properties: Map<String, Any?>?,
    )

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        val violations = mutableMapOf<String, Violation>()
        // Only this call's first InitCompletedEvent sets it.
        var initCompletedTimestamp: Long? = null

        /**
         * A tracked event that comes before the first InitCompletedEvent in the list counts
         * whatever its timestamp. After that event, only a strictly earlier timestamp counts, so
         * an equal timestamp is not a violation.
         */
        events.forEach { event ->
            when (event) {
                is InitCompletedEvent -> {
                    if (initCompletedTimestamp == null) {
                        initCompletedTimestamp = event.timestamp
                    }
                }

                is EventTrackedEvent -> {
                    // If no init completed event yet, or init hasn't completed before this event
                    if (initCompletedTimestamp == null || event.timestamp < initCompletedTimestamp!!) {
                        val eventName = event.name

                        val existing = violations[eventName]
                        violations[eventName] =
                            if (existing != null) {
                                // Violation is immutable, so a repeated name replaces its entry
                                // with a copy whose count grows by one and whose firstSeen is the
                                // smaller timestamp; properties stay those of the name's first
                                // occurrence in the list.
                                Violation(
                                    name = existing.name,
                                    firstSeen =
                                    minOf(
                                        existing.firstSeen,
                                        event.timestamp,
                                    ),
                                    count = existing.count + 1,
                                    properties = existing.properties,
                                )
                            } else {
                                Violation(
                                    name = eventName,
                                    firstSeen = event.timestamp,
                                    count = 1,
                                    properties = event.properties,
                                )
                            }
                    }
                }
            }
        }

        if (violations.isEmpty()) {
            return null
        }

        val severity = HealthCheckIssueSeverity.WARNING

        /**
         * The map keeps insertion order, so sorting by firstSeen is what puts the earliest
         * violation first in the evidence.
         */
        val evidence =
            violations.values
                .sortedBy { it.firstSeen }
                .map { violation ->
                    HealthCheckIssueEvidence(
                        count = violation.count,
                        details =
                        buildMap {
                            put("event", violation.name)
                            // The properties key is added only when the first occurrence had
                            // non-null properties.
                            violation.properties?.let { put("properties", it) }
                        },
                    )
                }

        return HealthCheckIssueState(
            checkId = id,
            severity = severity,
            title = "Event Tracked Before Initialization",
            description =
            "Avoid tracking events before the SDK is fully initialized. " +
                "Wait for init completion to ensure events are correctly attributed.",
            evidence = evidence,
        )
    }
}
