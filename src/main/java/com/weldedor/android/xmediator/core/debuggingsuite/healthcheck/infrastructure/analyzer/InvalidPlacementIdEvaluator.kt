/*
 * Checks load, isReady, show and create events for a placementId found in a fixed set of
 * placeholder strings, and turns the matches into one CRITICAL issue. evaluate passes each match
 * to recordPlacementViolation with a label for the event kind. The helper counts matches per
 * combination of placementId, ad type value and label. Events of other kinds, and isReady or show
 * events with a null placementId, are ignored. A list with no match gives null.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdCreatedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdShownEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsReadyCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.LoadRequestedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Health check that detects if a placeholder/invalid placementId was used when creating,
 * loading, checking or showing an ad.
 *
 * This checker identifies when a known placeholder values as placementId
 * are in use, which means the placementId is not configured properly.
 */
internal class InvalidPlacementIdEvaluator : CheckEvaluator {
    override val id: String
        get() = "invalid_placement_id"
    /**
     * Lookups against this set are exact, case-sensitive string matches.
     */
    private val invalidPlacementIds: Set<String> =
        setOf(
            "<placement-id>",
            "[IOS_BANNER_ID]",
            "[ANDROID_BANNER_ID]",
            "[IOS_INTERSTITIAL_ID]",
            "[ANDROID_INTERSTITIAL_ID]",
            "[IOS_REWARDED_ID]",
            "[ANDROID_REWARDED_ID]",
            "[IOS_APP_OPEN_ID]",
            "[ANDROID_APP_OPEN_ID]",
            "[IOS_NATIVE_ID]",
            "[ANDROID_NATIVE_ID]",
            "",
        )

    /** Aggregated information about a single placement violation. */
    private data class PlacementViolation(
        val placementId: String,
        val adType: AdType,
        val apiCall: String,
        val count: Int,
    )

    /**
     * Example: two loads and one show, all with the same placeholder id and ad type, give two
     * evidence entries: usedAt load with count 2, and usedAt show with count 1.
     */
    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // Track violations: (placementId, adType, apiCall) -> violation
        val violations = mutableMapOf<String, PlacementViolation>()

        events.forEach { event ->
            when (event) {
                is LoadRequestedEvent -> {
                    if (event.placementId in invalidPlacementIds) {
                        recordPlacementViolation(violations, event.placementId, event.adType, "load")
                    }
                }
                is IsReadyCheckedEvent -> {
                    // isReady and show events may lack a placementId, so null is ruled out before
                    // the set lookup; load and create events are tested directly.
                    if (event.placementId != null && event.placementId in invalidPlacementIds) {
                        recordPlacementViolation(violations, event.placementId, event.adType, "isReady")
                    }
                }
                is AdShownEvent -> {
                    if (event.placementId != null && event.placementId in invalidPlacementIds) {
                        recordPlacementViolation(violations, event.placementId, event.adType, "show")
                    }
                }
                is AdCreatedEvent -> {
                    if (event.placementId in invalidPlacementIds) {
                        recordPlacementViolation(violations, event.placementId, event.adType, "create")
                    }
                }
            }
        }

        if (violations.isEmpty()) {
            return null
        }

        // Evidence is not sorted; it follows the order in which each key first appeared, because
        // mutableMapOf keeps insertion order. adType is shown by its longName, while the key was
        // built from its value.
        return HealthCheckIssueState(
            checkId = id,
            severity = HealthCheckIssueSeverity.CRITICAL,
            title = "Invalid Placement ID",
            description =
                "Use a real placementId to show/load an ad. Placeholder values prevent proper ad delivery.",
            evidence =
                violations.values.map { violation ->
                    HealthCheckIssueEvidence(
                        count = violation.count,
                        details =
                            mapOf(
                                "placementId" to violation.placementId,
                                "adType" to violation.adType.longName,
                                "usedAt" to violation.apiCall,
                            ),
                    )
                },
        )
    }

    /**
     * recordPlacementViolation reads no instance state and updates only the map that evaluate
     * passes in.
     */
    private companion object {
        private fun recordPlacementViolation(
            violations: MutableMap<String, PlacementViolation>,
            placementId: String,
            adType: AdType,
            apiCall: String,
        ) {
            // The key joins placementId, adType.value and the call label with underscores, so the
            // same id used with another ad type or call becomes a separate entry.
            val key = "${placementId}_${adType.value}_$apiCall"
            val existing = violations[key]
            // An existing entry is replaced by a copy with its count raised by one, keeping the
            // fields stored when the key was first seen; a new key starts at count 1.
            violations[key] =
                if (existing != null) {
                    PlacementViolation(
                        placementId = existing.placementId,
                        adType = existing.adType,
                        apiCall = existing.apiCall,
                        count = existing.count + 1,
                    )
                } else {
                    PlacementViolation(
                        placementId = placementId,
                        adType = adType,
                        apiCall = apiCall,
                        count = 1,
                    )
                }
        }
    }
}
