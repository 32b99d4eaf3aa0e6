/*
 * Turns the health-check event history into an issue when the most recent init ran with the test
 * or verbose flag on. evaluate takes the last InitStartedEvent, turns it into DebugFlags, and
 * returns null when there is no such event or neither flag is set. Otherwise unsafeFlagsIssue asks
 * BuildChecker for the environment and builds the issue from it: severity, title, description and
 * one evidence map.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.BuildChecker
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.BuildEnvironment
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitStartedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

class UnsafeBuildEvaluator(
    private val buildChecker: BuildChecker,
) : CheckEvaluator {
    override val id: String = "build_with_debug_flags"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // Only the latest InitStartedEvent counts, so earlier inits with other flags have no
        // effect.
        val debugFlags = events.lastDebugFlags() ?: return null
        return if (debugFlags.hasUnsafeFlags) unsafeFlagsIssue(debugFlags) else null
    }

    private fun List<HealthCheckEvent>.lastDebugFlags(): DebugFlags? =
        filterIsInstance<InitStartedEvent>()
            .map { DebugFlags(hasTestFlag = it.test, hasVerboseFlag = it.verbose) }
            .lastOrNull()

    private fun unsafeFlagsIssue(debugFlags: DebugFlags): HealthCheckIssueState {
        // The environment is only queried once a flag is known to be set.
        val env = buildChecker.getEnvironment()
        val messageFlags = debugFlags.getMessageFlags()
        val evidences = mutableMapOf<String, String>()
        // The environment is always recorded, and each flag key only when that flag is set; for
        // example, a RELEASE build with only the test flag gives {"environment": env.name,
        // "flag_test": "enabled"}.
        evidences["environment"] = env.name
        if (debugFlags.hasTestFlag) {
            evidences["flag_test"] = "enabled"
        }
        if (debugFlags.hasVerboseFlag) {
            evidences["flag_verbose"] = "enabled"
        }

        return HealthCheckIssueState(
            checkId = id,
            severity = env.getSeverity(hasTestFlag = debugFlags.hasTestFlag),
            title = env.getTitle(messageFlags),
            description = env.getMessage(messageFlags),
            evidence = listOf(
                HealthCheckIssueEvidence(1, evidences)
            )
        )
    }

    private fun DebugFlags.getMessageFlags() =
        when {
            // The combined case must come first, or a build with both flags would be described as
            // having only the test flag.
            hasTestFlag && hasVerboseFlag -> "test and verbose flags"
            hasTestFlag -> "test flag"
            hasVerboseFlag -> "verbose flag"
            else -> "no flag"
        }

    /**
     * Debug builds are always INFO whatever the flags. On release, the test flag gives CRITICAL
     * and the verbose flag alone gives WARNING; for example, a release build with both flags is
     * CRITICAL.
     */
    private fun BuildEnvironment.getSeverity(hasTestFlag: Boolean): HealthCheckIssueSeverity =
        when (this) {
            BuildEnvironment.DEBUG -> HealthCheckIssueSeverity.INFO
            BuildEnvironment.RELEASE -> when (hasTestFlag) {
                true -> HealthCheckIssueSeverity.CRITICAL
                false -> HealthCheckIssueSeverity.WARNING
            }
        }

    private fun BuildEnvironment.getTitle(messageFlags: String): String =
        when (this) {
            BuildEnvironment.DEBUG -> "Build with $messageFlags"
            BuildEnvironment.RELEASE -> "Release Build with $messageFlags"
        }

    private fun BuildEnvironment.getMessage(messageFlags: String): String =
        when (this) {
            BuildEnvironment.DEBUG -> "Debug build running with $messageFlags enabled. Remember to disable before store submission."
            BuildEnvironment.RELEASE -> "Build running with $messageFlags enabled. Disable $messageFlags before store submission."
        }

    private data class DebugFlags(
        val hasTestFlag: Boolean,
        val hasVerboseFlag: Boolean,
    ) {
        val hasUnsafeFlags: Boolean
            get() = hasTestFlag || hasVerboseFlag
    }
}
