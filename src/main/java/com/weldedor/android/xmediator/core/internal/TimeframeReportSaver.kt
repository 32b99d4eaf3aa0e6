/*
 * Builds a behavioral stats report for one timeframe and stores it in the shared savedState map
 * under timeframeKey, replacing any earlier entry. save starts the session and purchase sampling
 * queries at the same time in the owner's current context and waits for both. A report is written
 * when either query returns data, with the missing side filled by zero counts or an empty sampling
 * list, and then a debug line is logged.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class TimeframeReportSaver(
    private val owner: ReportsGenerator,
    private val savedState: MutableMap<Long, BehavioralStatsReport>,
    private val timeframeKey: Long,
    private val timeframeStart: Long,
    private val timeframeEnd: Long
) {
    suspend fun save(scope: CoroutineScope) {
        // The context is read once, so both queries run in the same context.
        val context = owner.contextProvider.context.value
        val sessionDeferred = scope.async(context) {
            owner.sessionTracker.getEventsSampling(timeframeStart, timeframeEnd)
        }
        val purchasesDeferred = scope.async(context) {
            owner.purchaseTracker.getEventsSampling(timeframeStart, timeframeEnd)
        }

        val sessionStats = sessionDeferred.await()
        val purchases = purchasesDeferred.await()
        // If both results are null, nothing is stored or logged.
        if (sessionStats != null || purchases != null) {
            val report = BehavioralStatsReport(
                sessionStats = sessionStats ?: SessionStatsReport(
                    banner = 0,
                    interstitial = 0,
                    rewarded = 0,
                    impressionsById = emptySet()
                ),
                purchaseStats = purchases ?: PurchasesStatsReport(sampling = emptyList())
            )
            savedState[timeframeKey] = report
            XMediatorLogger.debug(Category.statsReports) { describeTimeframe(timeframeKey) }
        }
    }

    companion object {
        internal fun describeTimeframe(timeframe: Long) = "Generated report for timeframe: $timeframe"
    }
}
