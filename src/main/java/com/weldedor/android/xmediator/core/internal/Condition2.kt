/*
 * Pairs a metric with the numeric predicate it is tested against.
 */
package com.weldedor.android.xmediator.core.internal

data class Condition(
    val metric: Metric,
    val predicate: NumberCondition,
)
