/*
 * Scans health-check events for an init or user-properties change whose userId is one of a fixed
 * set of placeholder strings, and reports a single critical issue carrying the last such value.
 * Events of other types are ignored, and a userId outside the set contributes nothing, so a run
 * with no placeholder ids yields no issue at all.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitStartedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.UserPropertiesChangedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

class InvalidUserIdEvaluator : CheckEvaluator {
    override val id: String = "invalid_user_id"

    /**
     * Matched by exact string equality, so case or punctuation variants not listed here, such as
     * "USER_ID", pass unflagged.
     */
    private val invalidUserIds = setOf(
        "user_id",
        "User_id",
        "user-id",
        "<your-user-id>",
        "<an-optional-unique-user-id>",
        "UserId",
        "",
    )

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // The last placeholder-like user id seen wins
        val invalidUserId = events.mapNotNull { event ->
            when (event) {
                is InitStartedEvent -> event.userId.takeIf { it in invalidUserIds }
                is UserPropertiesChangedEvent -> event.userId.takeIf { it in invalidUserIds }
                else -> null
            }
        }.lastOrNull() ?: return null

        // Evidence always holds one entry with count 1, even when several events used placeholder
        // ids, and that entry reports only the last one.
        return HealthCheckIssueState(
            checkId = id,
            severity = HealthCheckIssueSeverity.CRITICAL,
            title = "Invalid User ID",
            description = "Use a real userId in XMediator.initialize to unlock targeting/segmentation & capping features, or avoid setting a userId at all if you don't have one (use null).",
            evidence = listOf(
                HealthCheckIssueEvidence(
                    count = 1,
                    details = mapOf("userId" to invalidUserId)
                )
            ),
        )
    }
}
