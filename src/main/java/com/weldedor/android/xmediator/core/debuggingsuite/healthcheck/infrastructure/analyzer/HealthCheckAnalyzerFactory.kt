package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import android.content.Context
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.HealthCheckAnalyzer
import com.drabenex.xmediator.consent.domain.ConsentSource

/**
 * Factory that builds the health check analyzer from a list of check evaluators,
 * each responsible for detecting a specific type of issue.
 */
internal class HealthCheckAnalyzerFactory(
    consentProvider: ConsentSource,
) {
    /**
     * This list is built once per factory, so every analyzer returned by create shares these same
     * instances.
     */
    private val checkEvaluators: List<CheckEvaluator> =
        listOf(
            NoLoadBeforeInitEvaluator(),
            PropertiesDuringInitEvaluator(),
            EventsBeforeInitCompletionEvaluator(),
            PurchasesBeforeInitCompletionEvaluator(),
            IsReadyPollingEvaluator(),
            IsCappedPollingEvaluator(),
            IsInitializedPollingEvaluator(),
            InvalidUserIdEvaluator(),
            InvalidAppKeyEvaluator(),
            InvalidPlacementIdEvaluator(),
            AdOpportunityTrackingEvaluator(),
            AdSpaceEvaluator(),
            CMPEvaluator(consentProvider),
            ExternallyInitializedAdapterEvaluator(),
            SingleLoadForSimplifiedAdsEvaluator(),
        )

    /**
     * Create the health check analyzer including build-dependent checks.
     *
     * @param context Android context for checking build configuration
     * @return HealthCheckAnalyzer with all check evaluators
     */
    fun create(context: Context): HealthCheckAnalyzer {
        // The build check needs the Context passed to create, so a new instance is made on each
        // call and placed after the shared evaluators.
        val allCheckEvaluators = buildList {
            addAll(checkEvaluators)

            addAll(
                listOf(
                    UnsafeBuildEvaluator(ApplicationBuildChecker(context)),
                )
            )
        }

        return DefaultHealthCheckAnalyzer(allCheckEvaluators)
    }
}
