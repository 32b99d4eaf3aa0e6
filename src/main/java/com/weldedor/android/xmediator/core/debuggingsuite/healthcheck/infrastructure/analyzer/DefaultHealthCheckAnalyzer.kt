/*
 * Runs each evaluator over the same captured event list in list order and collects the issues they
 * return, leaving out nulls. It logs the event and evaluator counts before it starts.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.HealthCheckAnalyzer
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report.healthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

internal class DefaultHealthCheckAnalyzer(
    private val evaluators: List<CheckEvaluator>,
) : HealthCheckAnalyzer {

    override fun analyze(capturedEvents: List<HealthCheckEvent>): List<HealthCheckIssueState> {
        XMediatorLogger.info(Category.healthCheck) {
            "Analyzing ${capturedEvents.size} events with ${evaluators.size} evaluators"
        }

        // Evaluators can keep state between calls, so analyzing the same events twice can give
        // different results. An empty evaluator list gives an empty result.
        return mutableListOf<HealthCheckIssueState>().apply {
            evaluators.forEach { evaluator ->
                evaluator.evaluate(capturedEvents)?.let(::add)
            }
        }
    }
}
