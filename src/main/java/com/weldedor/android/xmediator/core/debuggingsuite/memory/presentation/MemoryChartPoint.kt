/*
 * Holds one memory chart point: a value keyed by uptime in milliseconds.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.memory.presentation

data class MemoryChartPoint(
    val uptimeMillis: Long,
    val value: Double,
)
