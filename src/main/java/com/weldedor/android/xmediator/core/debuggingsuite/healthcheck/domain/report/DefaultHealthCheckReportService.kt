/*
 * Logs a JSON health check report when the set of issues changes enough. Each call reduces the
 * state to the ids of critical issues and to one id_severity key per issue, then compares both
 * with the sets saved at the last publish. A change among critical issues publishes at once, while
 * other changes wait out the cooldown and need at least one issue. Only publish updates the saved
 * sets and time.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState
import com.weldedor.android.xmediator.core.internal.Clock
import kotlin.time.Duration.Companion.minutes

internal class DefaultHealthCheckReportService(
    private val clock: Clock,
    private val cooldownMillis: Long = 5.minutes.inWholeMilliseconds,
) : HealthCheckReportService {
    /**
     * Null until the first publish, so the cooldown check cannot block before then.
     */
    private var lastPublishedAt: Long? = null
    private var lastIssueIds: Set<String> = emptySet()
    private var lastIssueKeys: Set<String> = emptySet()

    override fun autoPublishIfNeeded(state: HealthCheckState) {
        val issues = state.issues
        val ids = issues.values.filter { it.severity == HealthCheckIssueSeverity.CRITICAL }.map { it.id }.toSet()
        // Covers every issue, so a non-critical issue changing severity also counts as a change.
        val keys = issues.values.map { "${it.id}_${it.severity}" }.toSet()
        val now = clock.now()

        when {
            // Checked first, so it bypasses both the cooldown and the empty check: clearing the
            // last critical issue publishes even when no issues remain.
            ids != lastIssueIds -> {
                XMediatorLogger.debug(Category.healthCheck) { criticalChangeMessage() }
                publish(state, ids, keys, now)
            }

            keys == lastIssueKeys -> return

            // With the default of 5 minutes, a non-critical change 2 minutes after a publish is
            // skipped; a later call with still-differing keys publishes once 5 minutes have
            // passed.
            lastPublishedAt?.let { now - it < cooldownMillis } == true -> {
                XMediatorLogger.debug(Category.healthCheck) { cooldownActiveMessage() }
                return
            }

            // Reached only when the keys changed, for example when every non-critical issue went
            // away, and that alone does not publish.
            issues.isEmpty() -> {
                XMediatorLogger.debug(Category.healthCheck) { noIssuesMessage() }
                return
            }

            else -> {
                XMediatorLogger.debug(Category.healthCheck) { cooldownChangeMessage() }
                publish(state, ids, keys, now)
            }
        }
    }

    private fun publish(
        state: HealthCheckState,
        ids: Set<String>,
        keys: Set<String>,
        now: Long,
    ) {
        val stateName = when (state) {
            is HealthCheckState.Ready -> "Ready"
            is HealthCheckState.InitFailed -> "InitFailed"
        }
        val report = HealthCheckReport(
            state = stateName,
            generatedAt = clock.now(),
            issues = state.issues.values.toList(),
        )
        XMediatorLogger.debug(Category.healthCheck) { publishingMessage(report) }
        XMediatorLogger.info(Category.healthCheckReport) { report.toJson() }

        // Saved only here, so skipped calls never move the baseline that later calls compare
        // against.
        lastIssueIds = ids
        lastIssueKeys = keys
        lastPublishedAt = now
    }

    private companion object {
        fun publishingMessage(report: HealthCheckReport): String {
            return "Publishing health check report with ${report.issues.size} issues"
        }

        fun criticalChangeMessage(): String {
            return "HealthCheck report published due to critical change"
        }

        fun cooldownActiveMessage(): String {
            return "HealthCheck report not published, cooldown active"
        }

        fun noIssuesMessage(): String {
            return "HealthCheck report not published, no issues to report"
        }

        fun cooldownChangeMessage(): String {
            return "HealthCheck report published due to cooldown change"
        }

        /**
         * Sorting by id keeps the JSON order stable for the same issues, whatever order the map
         * yields.
         */
        fun HealthCheckReport.toJson(): String {
            return Gson().toJson(
                HealthCheckReportDTO(
                    gateState = state,
                    generatedAt = generatedAt,
                    issues = issues.sortedBy { it.id }.map { issue ->
                        HealthCheckIssueStateDTO(issue)
                    }
                )
            )
        }
    }
}
