/*
 * Builds one BehavioralStatsTimeSeries on the first awaitNext call and serves it from currentState
 * afterwards, which returns null until then. Generation first fills per-timeframe reports, then a
 * per-session map of recent sessions. Both steps read their settings from sdkStateSource.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.coroutineScope

// Generates the reports once and keeps them in memory.
internal class ReportsGenerator(
    private val configRepository: ConfigRepository,
    private val adRepository: AdRepository,
    private val sdkStateSource: SdkStateSource,
    private val timeProvider: TimeProvider,
    private val clock: Clock,
    private val timeSource: SessionInfoSource,
    private val dataSource: SessionDataSource,
) : AdLoaderSource {

    var reports: BehavioralStatsTimeSeries? = null
        private set

    override fun currentState(): BehavioralStatsTimeSeries? = reports

    override suspend fun awaitNext() {
        XMediatorLogger.info(Category.reports) { "Generating reports..." }

        // Once reports is set, later calls return here, so the series is not rebuilt even if
        // configuration changes.
        if (reports != null) {
            XMediatorLogger.debug(Category.reports) { "Reports already generated" }
            return
        }

        val byTime = buildReportsByTime()
        val list = loadReportList()
        reports = BehavioralStatsTimeSeries(byTime, list)

        XMediatorLogger.debug(Category.reports) { "Generated reports: $reports" }
    }

    private suspend fun loadReportList(): LinkedHashMap<String, Any>? {
        val segmentation = sdkStateSource.readConfig()
        val n = segmentation.reportLastSessions
        // A null or non-positive count turns off per-session reports; for example, 0 returns null
        // and leaves that part of the series null.
        if (n == null || n <= 0) return null

        val sessionsList = dataSource
            .getRecentSessionIds(timeSource.currentSession.id, n) ?: return null

        val reportsBySession = LinkedHashMap<String, Any>()
        // coroutineScope waits for every child coroutine started inside it, so the map is complete
        // when it is returned.
        coroutineScope { buildSessionReports(sessionsList, this@ReportsGenerator, reportsBySession) }
        return reportsBySession
    }

    private suspend fun buildReportsByTime(): Map<Long, Any> {
        val nowMs = clock.now()
        val segmentation = sdkStateSource.readConfig()

        val reportsByTime = LinkedHashMap<Long, Any>()
        // Each timeframe sets a cutoff that many seconds before now; at now = 100000 ms, a 60 s
        // timeframe gives a cutoff of 40000 ms. The LinkedHashMap keeps the configured order.
        segmentation.reportTimeframesSeconds.forEach { seconds ->
            val cutoffMs = nowMs - seconds * 1000L
            val sessionId = timeSource.getSessionSnapshot().sessionNumber
            coroutineScope { saveTimeframeReport(this@ReportsGenerator, reportsByTime, seconds, cutoffMs, sessionId) }
        }
        return reportsByTime
    }
}
