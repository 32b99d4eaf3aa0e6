/*
 * Looks through InitStartedEvents for an appKey that exactly matches one of a fixed set of
 * placeholder strings and, on a match, returns one CRITICAL issue naming that key. Events with a
 * null appKey are skipped, and a list with no match yields null.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitStartedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Health check that detects if a placeholder/invalid appKey was used.
 *
 * This checker identifies when a known placeholder values as appKey
 * are in use, which means the appKey is not configured properly.
 */
internal class InvalidAppKeyEvaluator : CheckEvaluator {
    override val id: String
        get() = "invalid_app_key"
    /**
     * Matching is an exact, case-sensitive Set.contains lookup, so a key that only contains one of
     * these strings does not match.
     */
    private val invalidAppKeys =
        setOf(
            "<your-app-key>",
            "appKey",
            "[YOUR_IOS_APP_KEY_HERE]",
            "[YOUR_ANDROID_APP_KEY_HERE]",
            "[YOUR_APP_KEY_HERE]",
            "",
        )

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        var invalidAppKey: String? = null

        // When several InitStartedEvents carry placeholders, the last one in the list is reported,
        // and the evidence count stays 1 however many matched.
        events.forEach { event ->
            if (event is InitStartedEvent && event.appKey != null) {
                if (invalidAppKeys.contains(event.appKey)) {
                    invalidAppKey = event.appKey
                }
            }
        }

        if (invalidAppKey == null) {
            return null
        }

        // invalidAppKey is a var captured by the lambda, so the null check above does not
        // smart-cast it and it is read with !!. It cannot be null past the early return.
        return HealthCheckIssueState(
            checkId = id,
            severity = HealthCheckIssueSeverity.CRITICAL,
            title = "Invalid App Key",
            description = "Use a real appKey in XMediator.initialize to ensure proper SDK functionality" +
                " and ad delivery.",
            evidence =
            listOf(
                HealthCheckIssueEvidence(
                    count = 1,
                    details =
                    mapOf(
                        "app_key" to invalidAppKey!!,
                    ),
                ),
            ),
        )
    }
}
