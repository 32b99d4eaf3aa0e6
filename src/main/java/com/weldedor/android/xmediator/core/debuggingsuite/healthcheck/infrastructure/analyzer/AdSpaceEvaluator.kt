/*
 * Reports ad shows that lack an ad space, or whose ad space was never checked with
 * isAdSpaceCapped, grouped by placement id and ad type. Capped-check events add their ad space to
 * a set that is kept across evaluate calls. Each show is tested against that set in list order, so
 * a check only covers shows that come after it. A show with no ad space is counted only as missing
 * a space, never also as uncapped. At most one issue is returned, and the missing-space issue
 * comes before the capping issue.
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
 * Evaluates whether an ad space is provided when showing an ad
 * and whether isAdSpaceCapped was checked for that ad space
 */
internal class AdSpaceEvaluator : CheckEvaluator {

    /**
     * The key uses placementId, not adSpace, so evidence rows are per placement. A null
     * placementId is reported as the text (null).
     */
    private data class Id(val placementId: String?, val adType: AdType)

    /**
     * Holds the ad spaces seen in capped-check events. The set is never cleared, so a check seen
     * in one evaluate call also covers shows in later calls.
     */
    private val cappedAdSpaces = mutableSetOf<String>()

    override val id: String get() = getId()
    @JvmName("checkIdValue") fun getId() = "ad_spaces"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        val missingSpacesCount = mutableMapOf<Id, Int>()
        val missingCapingCount = mutableMapOf<Id, Int>()

        events.forEach { event ->
            when (event) {
                is AdShownEvent -> {
                    when {
                        event.adSpace.isNullOrEmpty() -> {
                            val id = Id(event.placementId, event.adType)
                            missingSpacesCount[id] = (missingSpacesCount[id] ?: 0) + 1
                        }

                        // Banner and native shows still need an ad space, but they are exempt from
                        // the capping requirement.
                        !cappedAdSpaces.contains(event.adSpace) && (event.adType != AdType.BANNER && event.adType != AdType.NATIVE) -> {
                            val id = Id(placementId = event.placementId, adType = event.adType)
                            // The newly built Id equals id through data class equality, so both
                            // read and write the same counter.
                            missingCapingCount[id] = (missingCapingCount[Id(event.placementId, event.adType)] ?: 0) + 1
                        }

                    }
                }

                is IsAdSpaceCappedCheckedEvent -> {
                    // A capped check with a null ad space adds nothing to the set.
                    event.adSpace?.let(cappedAdSpaces::add)
                }
            }
        }

        // When both maps have entries, only the missing-space issue is returned, and the capping
        // evidence from the same call is not reported.
        return when {
            missingSpacesCount.isNotEmpty() -> HealthCheckIssueState(
                checkId = getId(),
                severity = HealthCheckIssueSeverity.INFO,
                title = "Ad Spaces",
                description = "Include an ad space when showing ads, you get to use `isAdSpaceCapped` to respect pacing.",
                evidence = missingSpacesCount.map { (id, count) ->
                    HealthCheckIssueEvidence(
                        count = count,
                        details = mapOf(
                            "adType" to id.adType.longName,
                            "placementId" to (id.placementId ?: "(null)"),
                        ),
                    )
                },
            )

            missingCapingCount.isNotEmpty() -> HealthCheckIssueState(
                checkId = "ad_spaces_capping",
                severity = HealthCheckIssueSeverity.INFO,
                title = "Capping",
                description = "Include an ad space when showing ads and rely on `isAdSpaceCapped` to respect pacing.",
                evidence = missingCapingCount.map { (id, count) ->
                    HealthCheckIssueEvidence(
                        count = count,
                        details = mapOf(
                            "adType" to id.adType.longName,
                            "placementId" to (id.placementId ?: "(null)"),
                        ),
                    )
                },
            )

            else -> null
        }
    }
}
