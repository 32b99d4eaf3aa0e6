/*
 * Computes purchase metrics for rewarded load verification. evaluate picks a purchase report from
 * the repository according to the metric's window. computeMetric then keeps only entries whose SKU
 * is in the metric's SKU set, or every entry when that set is null, and sums either their counts
 * or their revenue. An empty SKU set, a missing report or an unsupported metric id produces
 * NoMetricResult with a warning.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class PurchaseMetricsCollector(
    private val repository: Purchases
) : RewardedLoadVerifier {

    override suspend fun evaluate(
        metric: Metric,
        context: EvaluationContext
    ): MetricResult {
        val skus = metric.matcher?.skus
        // A null set means no SKU filter, but an empty set stops evaluation here rather than
        // matching nothing.
        if (skus?.isEmpty() == true) {
            XMediatorLogger.warning(Category.metrics) { emptySkuMessage() }
            return NoMetricResult
        }
        // A rolling window runs from now minus the duration, as converted by kk.d_2.f, up to now.
        val report = when (val window = metric.window) {
            SessionWindow -> this.repository.findBySession(context.sessionId)
            is RollingWindow -> repository.findInRange(
                (context.now.time - kk.d_2.f(window.duration)),
                context.now.time
            )
            AllTimeWindow -> repository.findAll()
        }
        // Only a null report ends here; a report with no purchases still sums to zero below.
        if (report == null) {
            XMediatorLogger.warning(Category.metrics) { noReportMessage(metric, context) }
            return NoMetricResult
        }

        val result = computeMetric(metric, report, skus)

        XMediatorLogger.info(Category.metrics) { returnedMetricMessage(result, metric) }
        return result
    }

    companion object {

        private fun computeMetric(
            metric: Metric,
            report: PurchasesStatsReport,
            skus: Set<String>?
        ): MetricResult = when (metric.id) {
            Metric.MetricId.PURCHASE_COUNT -> {
                // For example, with skus {"a"}, entries a(count 2), b(count 4) and a(count 3) give
                // 5. An entry with a null SKU never matches a non-null set.
                val purchaseCount = report.purchases
                    .filter { skus == null || skus.contains(it.sku) }
                    .fold(0L) { count: Long, entry: WaterfallStep -> count + entry.count }

                MetricValue(purchaseCount)
            }
            Metric.MetricId.PURCHASE_REVENUE -> {
                val revenueFeature = report.purchases
                    .filter { skus == null || skus.contains(it.sku) }
                    .fold(0.0) { revenue: Double, entry: WaterfallStep -> revenue + entry.revenue }
                MetricValue(revenueFeature)
            }
            else -> {
                XMediatorLogger.warning(Category.metrics) { unhandledMessage(metric) }
                NoMetricResult
            }
        }

        private fun noReportMessage(metric: Metric, context: EvaluationContext) =
            "Purchases Metrics found no report for window ${metric.window}, context $context"

        private fun returnedMetricMessage(h: MetricResult, metric: Metric) =
            "Purchases Metrics returned $h for metric ${metric.id}"

        private fun emptySkuMessage() = "Purchases Metrics received empty sku"

        private fun unhandledMessage(metric: Metric) =
            "Purchases Metrics received unhandled ${metric.id}"
    }
}
