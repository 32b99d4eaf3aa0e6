/*
 * Computes one impression metric by turning its scope and window into a set of query filters and
 * asking the SetFetcher repository for the matching aggregate. Each metric id maps to one fetch
 * method, and some results are divided by 1000. Unknown ids, and scopes with an explicitly empty
 * list, yield Skipped instead of a value.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class ImpressionMetricsReporter(
    private val repository: SetFetcher
) : AdLoader2 {

    override suspend fun evaluate(metric: Metric, context: EvaluationContext): ImpressionResult {

        // Only an existing but empty list causes a skip; a null scope or list passes and just adds
        // no filter for that dimension.
        if (metric.scope?.adTypes?.isEmpty() == true || metric.scope?.adSpaces?.isEmpty() == true) {
            XMediatorLogger.warning(Category.impressionMetrics) { "Impression Metrics received empty adTypes or adSpaces" }
            return ImpressionResult.Skipped
        }
        val filters = mutableSetOf<MetricCriteria>().apply {
            metric.scope?.adTypes?.let { add(Filter.AdTypes(it.toSet())) }
            metric.scope?.adSpaces?.let { add(Filter.AdSpaces(it.toSet())) }
            // NoWindow adds no filter; a one-hour rolling window with now.time = 10,000,000
            // queries from 6,400,000 to 10,000,000.
            when (metric.window) {
                Window.NoWindow -> null
                Window.SessionWindow -> Filter.SessionId(context.sessionId)
                is Window.RollingWindow -> Filter.DateRange(
                    from = context.now.time - (metric.window as Window.RollingWindow).duration.inWholeMilliseconds,
                    to = context.now.time,
                )
            }?.let { add(it) }
        }

        val value = fetchRatio(metric, filters)

        XMediatorLogger.info(Category.impressionMetrics) {
            "Impression Metrics returned $value for ${metric.id}"
        }
        return value
    }

    private suspend fun fetchRatio(
        metric: Metric,
        filters: MutableSet<MetricCriteria>
    ): ImpressionResult = when (metric.id) {
        ImpressionMetricId.Ecpm -> ImpressionResult.ImpressionRatio(repository.fetchFourth(filters).toDouble())
        // UserDwell and UserLatency read the same fetchSecond aggregate; only UserDwell is divided
        // by 1000.
        ImpressionMetricId.UserDwell -> ImpressionResult.ImpressionRatio(repository.fetchSecond(filters).toDouble() / 1000)
        ImpressionMetricId.UserLatency -> ImpressionResult.ImpressionRatio(repository.fetchSecond(filters).toDouble())
        // A fractional fetched value is truncated to a whole number before the division, so 1500.7
        // becomes 1500 and then 1.5.
        ImpressionMetricId.ImpressionLatency -> ImpressionResult.ImpressionRatio(repository.fetchThird(filters).toLong() / 1000.0)
        ImpressionMetricId.DiscardCount -> ImpressionResult.ImpressionRatio(repository.fetchFifth(filters).toDouble())
        ImpressionMetricId.TimeLag -> ImpressionResult.ImpressionRatio(repository.fetchFirst(filters).toDouble() / 1000.0)

        else -> {
            XMediatorLogger.warning(Category.impressionMetrics) {
                "Impression Metrics received unhandled ${metric.id}"
            }
            ImpressionResult.Skipped
        }
    }
}
