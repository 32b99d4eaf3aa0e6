/*
 * Collects every AdapterAlreadyInitializedEvent in the list, grouped by adapter name with a count
 * and the earliest timestamp, and reports them as one CRITICAL issue. Evidence entries are ordered
 * by that earliest timestamp and carry it as firstSeen. A list without such events, including an
 * empty one, gives null. Other event kinds, and the order of these events relative to them, play
 * no part.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdapterAlreadyInitializedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Health check that detects mediation SDK adapter initialization outside XMediator.
 *
 * When an adapter initializes before XMediator, it can cause undefined behavior.
 * Publishers should let XMediator handle adapter initialization directly.
 *
 * This evaluator operates on AdapterAlreadyInitializedEvents.
 */
internal class ExternallyInitializedAdapterEvaluator : CheckEvaluator {
    /**
     * Identifier copied into the checkId of the returned issue.
     */
    override val id = "adapter_externally_initialized"

    /** Aggregated information about a mediation adapter externally initialized. */
    private data class AdapterViolation(
        val name: String,
        val count: Int,
        val firstSeen: Long,
    )

    /**
     * Example: adapter X at 7, adapter Y at 2, adapter X at 4 gives Y (count 1, firstSeen 2)
     * followed by X (count 2, firstSeen 4).
     */
    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        val violations = mutableMapOf<String, AdapterViolation>()

        events.forEach { event ->
            if (event is AdapterAlreadyInitializedEvent) {
                val existing = violations[event.name]
                // The first sighting of a name creates an entry, and later ones replace it with a
                // copy whose count grows by one and whose firstSeen keeps the smaller timestamp.
                // Because of this, the totals do not depend on list order.
                if (existing == null) {
                    violations[event.name] = AdapterViolation(
                        name = event.name,
                        count = 1,
                        firstSeen = event.timestamp,
                    )
                } else {
                    violations[event.name] = AdapterViolation(
                        name = existing.name,
                        count = existing.count + 1,
                        firstSeen = minOf(
                            existing.firstSeen,
                            event.timestamp,
                        ),
                    )
                }
            }
        }

        if (violations.isEmpty()) {
            return null
        }

        /**
         * Sorting by firstSeen, not the map's insertion order, sets the evidence order.
         */
        val evidence =
            violations.values
                .sortedBy { it.firstSeen }
                .map { violation ->
                    HealthCheckIssueEvidence(
                        count = violation.count,
                        details =
                            buildMap {
                                put("adapter", violation.name)
                                // firstSeen is stored as the raw Long timestamp taken from the
                                // events.
                                put("firstSeen", violation.firstSeen)
                            },
                    )
                }

        return HealthCheckIssueState(
            checkId = id,
            severity = HealthCheckIssueSeverity.CRITICAL,
            title = "Adapter Initialized Before XMediator",
            description =
                "One or more mediation/network adapters were initialized before XMediator's initialization. " +
                    "This can cause undefined behavior and should be avoided. " +
                    "Let XMediator initialize other mediation SDKs directly.",
            evidence = evidence,
        )
    }
}
