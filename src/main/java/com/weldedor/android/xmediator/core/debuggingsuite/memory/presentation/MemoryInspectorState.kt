/*
 * Holds the memory figures, session statistics and chart series of the memory inspector's
 * presentation layer as one immutable value, with defaults that describe a blank screen.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.memory.presentation

import com.weldedor.android.xmediator.core.internal.MemoryPssSnapshot

/**
 * Each property has a default (zeros, false, an empty string or list, a null snapshot and the ALL
 * range), so MemoryInspectorState() is a valid starting state. As a data class, it is updated with
 * copy(), which replaces only the named fields and keeps equality by value. latestPss stays null
 * until a snapshot is given, so readers must handle its absence.
 */
internal data class MemoryInspectorState(
    val disabled: Boolean = false,

    // Java / managed heap
    val javaHeapUsedMb: Long = 0L,
    val javaHeapMaxMb: Long = 0L,
    val javaHeapUsedPercent: Double = 0.0,
    val javaHeapReservedMb: Long = 0L,

    // Native heap
    val nativeHeapAllocatedMb: Long = 0L,
    val nativeHeapSizeMb: Long = 0L,

    // System RAM
    val sysAvailRamMb: Long = 0L,
    val sysTotalRamMb: Long = 0L,
    val sysAvailRamPercent: Double = 0.0,
    val sysThresholdMb: Long = 0L,
    val sysIsLowMemory: Boolean = false,
    val sysIsLowRamDevice: Boolean = false,
    val sysMemoryClassMb: Int = 0,
    val sysLargeMemoryClassMb: Int = 0,
    val deviceRamTier: String = "",

    // Detailed PSS
    val latestPss: MemoryPssSnapshot? = null,
    val pssTotalPeakMb: Long = 0L,

    // Session stats
    val sdkUptimeMillis: Long = 0L,
    val lastSequence: Long = 0L,
    val javaHeapDeltaMb: Long = 0L,
    val javaHeapPeakMb: Long = 0L,
    val nativeHeapDeltaMb: Long = 0L,
    val nativeHeapPeakMb: Long = 0L,
    val minAvailRamPercent: Double = 0.0,
    val trimCount: Int = 0,

    // Graphs
    val selectedRange: MemoryChartRange = MemoryChartRange.ALL,
    val javaHeapSeries: List<MemoryChartPoint> = emptyList(),
    val nativeHeapSeries: List<MemoryChartPoint> = emptyList(),
    val availRamSeries: List<MemoryChartPoint> = emptyList(),
    val totalPssSeries: List<MemoryChartPoint> = emptyList(),
    val graphicsPssSeries: List<MemoryChartPoint> = emptyList(),
    val trimMarkers: List<MemoryTrimMarker> = emptyList(),
)
