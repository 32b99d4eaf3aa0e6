/*
 * Flags isInitialized polling by taking the timestamps of every IsInitializedCheckedEvent in list
 * order and counting sliding windows of windowSize consecutive checks whose first-to-last span is
 * within windowMillis. Any such window yields a single info-level issue whose one evidence entry
 * carries the window count.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsInitializedCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

internal class IsInitializedPollingEvaluator(
    private val windowSize: Int = 8,
    private val windowMillis: Long = 10_000L,
) : CheckEvaluator {
    override val id: String = "is_initialized_polling"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // Other event types are discarded here, so unrelated events between checks never break a
        // window.
        val timestamps = events.mapNotNull { event ->
            when (event) {
                is IsInitializedCheckedEvent -> event.timestamp
                else -> null
            }
        }
        // Sliding windows of windowSize consecutive timestamps, step 1
        val windows = if (timestamps.size < windowSize) emptyList<List<Long>>()
        else (0..timestamps.size - windowSize).map { timestamps.subList(it, it + windowSize) }
        // Example with defaults: checks at 0, 1000, ..., 8000 ms give two windows, each spanning
        // 7000 ms, which is at most 10000, so violations is 2; fewer than 8 checks give no windows
        // and no issue.
        val violations = windows
            .count { win ->
                val start = win.firstOrNull()
                val end = win.lastOrNull()
                start != null && end != null && (end - start) <= windowMillis
            }
        if (violations <= 0) return null
        return HealthCheckIssueState(
            checkId = id,
            severity = HealthCheckIssueSeverity.INFO,
            title = "isInitialized Polling Detected",
            description = "Avoid spamming isInitialized; wait for initialization callback instead of polling continuously.",
            evidence = listOf(HealthCheckIssueEvidence(count = violations, details = emptyMap()))
        )
    }
}
