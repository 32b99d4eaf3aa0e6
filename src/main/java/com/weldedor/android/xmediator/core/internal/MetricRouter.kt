/*
 * Routes each metric evaluation to one of four AdLoader2 delegates, chosen by metric id and, for
 * impression-style metrics, also by the ad space filter and the rolling window. The delegate's
 * result is returned unchanged.
 */
package com.weldedor.android.xmediator.core.internal

internal data class MetricRouter(
    private val segmentationSession: AdLoader2,
    private val impressions: AdLoader2,
    private val purchases: AdLoader2,
    private val properties: AdLoader2,
) : AdLoader2 {

    override suspend fun evaluate(
        metric: Metric,
        context: EvaluationContext
    ): Double? {
        // This when is an expression with no else branch, so a new MetricId value will not compile
        // until it is routed here.
        return when (metric.id) {
            MetricId.SessionDuration -> segmentationSession.evaluate(metric, context)
            MetricId.SessionDayOfWeek -> segmentationSession.evaluate(metric, context)
            MetricId.SessionStartHour -> segmentationSession.evaluate(metric, context)
            MetricId.SessionExternalStartHour -> segmentationSession.evaluate(metric, context)

            MetricId.UserAge -> properties.evaluate(metric, context)
            MetricId.UserGender -> properties.evaluate(metric, context)

            MetricId.ImpressionRevenue,
            MetricId.SpaceViewCount,
            MetricId.SpaceShowCount,
            MetricId.SpaceOverallShowRate,
            MetricId.NetworkShowRate,
            MetricId.SpaceViewTime,
            MetricId.NetworkViewTime -> {
                // For these ids, a non-empty adSpaces list always goes to impressions. Without
                // one, the Latest and Infinite windows go to segmentationSession, and a Timed
                // window goes to impressions only when its whole seconds are within
                // context.rollingWindowLimit. For example, with a one-day limit, a one-hour window
                // (3600 ≤ 86400) goes to impressions, while a seven-day window goes to
                // segmentationSession.
                val ads = metric.matcher?.adSpaces
                when {
                    ads != null && ads.isNotEmpty() -> impressions.evaluate(metric, context)
                    metric.window == RollingWindow.Latest || metric.window == RollingWindow.Infinite -> segmentationSession.evaluate(metric, context)
                    metric.window is RollingWindow.Timed -> {
                        if (
                            metric.window.duration.inWholeSeconds <= context.rollingWindowLimit.inWholeSeconds
                        ) {
                            impressions.evaluate(metric, context)
                        } else {
                            segmentationSession.evaluate(metric, context)
                        }
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }

            MetricId.PurchaseRevenue -> purchases.evaluate(metric, context)
            MetricId.PurchaseCount -> purchases.evaluate(metric, context)
        }
    }
}
