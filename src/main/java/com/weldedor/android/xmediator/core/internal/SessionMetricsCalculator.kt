/*
 * Computes a session metric value from a stats report chosen by the metric's window and narrowed
 * to a set of ad types. compute resolves the ad types and fetches the report for the session, a
 * time range ending at the evaluation date, or all time. It then hands both to calculate, which
 * picks a formula by the ordinal of the metric id. An empty ad type set or a missing report logs a
 * warning and gives NoMetricValue.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import durations.DurationConverter

internal class SessionMetricsCalculator(
    repository: AdRequestSourceImpl
) : AdLoader2 {

    /**
     * The constructor takes the concrete implementation, but the field is typed as the
     * AdRequestSource interface.
     */
    private val repository: AdRequestSource = repository

    override suspend fun compute(metric: Metric, context: EvaluationContext): MetricValue {
        // A null filter means every ad type, while a filter holding an empty set is rejected
        // below.
        val adTypes = metric.adTypeFilter?.adTypes ?: AdType.all()
        if (adTypes.isEmpty()) {
            XMediatorLogger.warning(Category.sessionMetrics) { emptyAdTypesMessage(metric) }
            return NoMetricValue
        }

        val report = when (val window = metric.window) {
            SessionWindow -> repository.getReportForSession(context.sessionId)
            is TimeRangeWindow -> {
                // The range ends at the evaluation time and starts one duration earlier: now
                // 1_000_000 ms with a 60 s duration gives 940_000 to 1_000_000.
                val now = context.date.time
                repository.getReportForRange(now - DurationConverter.toMillis(window.duration), now)
            }
            AllTimeWindow -> repository.getReportForAllTime()
        }

        if (report == null) {
            XMediatorLogger.warning(Category.sessionMetrics) { noReportMessage(metric, context) }
            return NoMetricValue
        }

        val result = calculate(metric, report, adTypes)

        XMediatorLogger.info(Category.sessionMetrics) { calculatedMessage(metric, report, adTypes, result) }
        return result
    }

    /**
     * calculate is public in the companion, so it can be used without an instance.
     */
    companion object {
        private fun unhandledMessage(metric: Metric): String =
            "Session metrics received unhandled ${metric.id}"

        private fun emptyAdTypesMessage(metric: Metric): String =
            "Session Metrics received empty adTypes. Metric: $metric"

        private fun noReportMessage(metric: Metric, context: EvaluationContext): String =
            "No report found for window ${metric.window}, context $context"

        private fun calculatedMessage(
            metric: Metric,
            report: SessionStatsReport,
            adTypes: Set<AdType>,
            value: MetricValue
        ): String = "Session Metrics calculated for metric $metric, report $report, adTypes " +
            "$adTypes, value $value"

        // Branches follow the declaration order of the metric id values.
        fun calculate(
            metric: Metric,
            report: SessionStatsReport,
            adTypes: Set<AdType>
        ): MetricValue = when (metric.id.ordinal) {
            // Ordinals 0 to 3 read session-wide fields and ignore adTypes.
            0 ->
                NumericMetricValue(report.sessionCount.toDouble())

            1 ->
                NumericMetricValue(report.totalTime / 1000.0)

            2 ->
                NumericMetricValue(report.activeTime / 1000.0)

            // This subtracts the display time of interstitial, rewarded and app open ads from
            // active time, whatever adTypes holds. A missing displayTime counts as 0. The result
            // is clamped at zero: active 50_000 with display 60_000 gives 0.0.
            3 -> {
                val interstitialRewardedAppOpen = listOf(
                    AdType.INTERSTITIAL,
                    AdType.REWARDED,
                    AdType.APP_OPEN
                )
                val adTime = report.adTypeStats
                    .filterKeys { it in interstitialRewardedAppOpen }
                    .values.sumOf { it.displayTime ?: 0L }

                val diff = report.activeTime - adTime
                NumericMetricValue((if (diff >= 0) diff else 0L) / 1000.0)
            }

            // These ordinals have no formula and yield NoMetricValue.
            4, 5, 10, 11 -> {
                XMediatorLogger.warning(Category.sessionMetrics) { unhandledMessage(metric) }
                NoMetricValue
            }

            6 ->
                NumericMetricValue(report.sumSessionCounts(adTypes).toDouble())

            // Unlike ordinal 8, this divides before converting to double, so for an integer sum
            // 2_500 gives 2.0.
            7 ->
                NumericMetricValue((report.sumScores(adTypes) / 1000).toDouble())

            8 ->
                NumericMetricValue(report.sumScores(adTypes).toDouble())

            9 ->
                NumericMetricValue(report.sumDurations(adTypes) / 1000.0)

            // The result is a fraction, not scaled by 100: 15_000 over 60_000 gives 0.25. Zero
            // active time gives 0.0 instead of dividing by zero.
            12 -> {
                val percentage = if (report.activeTime > 0) {
                    report.sumDurations(adTypes).toDouble() / report.activeTime
                } else {
                    0.0
                }
                NumericMetricValue(percentage)
            }

            13 -> {
                val sessionCount = report.sumSessionCounts(adTypes)
                NumericMetricValue(
                    if (sessionCount > 0) (report.sumScores(adTypes) / sessionCount).toDouble() else 0.0
                )
            }

            // This averages duration per session over the selected types; types missing from
            // adTypeStats add no sessions. For example, 9_000 over 3 sessions gives 3_000, which
            // divided by 1000 is 3.0.
            14 -> {
                val sumDuration = adTypes
                    .mapNotNull { report.adTypeStats[it]?.sessionCount }
                    .sum()

                val durationAvg = if (sumDuration > 0) {
                    report.sumDurations(adTypes).toDouble() / sumDuration
                } else {
                    0.0
                }
                NumericMetricValue(durationAvg / 1000.0)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
