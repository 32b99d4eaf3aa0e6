/*
 * Pairs a round-trip time and total time with a request path suffix.
 */
package com.weldedor.android.xmediator.core.internal

internal data class RoundTripMetric(val roundTripTime: Long, val totalTime: Long, val pathSuffix: String)
