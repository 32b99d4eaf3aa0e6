/*
 * Pairs a metric id and window with an optional matcher.
 */
package com.weldedor.android.xmediator.core.internal

internal data class Metric(val id: MetricId, val window: MetricWindow, val matcher: MetricMatcher?)
