/*
 * Records app heap, native heap and system memory figures in megabytes and percentages, along with
 * a device RAM tier label.
 */
package com.weldedor.android.xmediator.core.internal

internal data class MemorySnapshot(val appHeapMaxMb: Long, val appHeapAllocatedMb: Long, val appHeapUsedMb: Long, val appHeapUsedPercent: Double, val nativeHeapSizeMb: Long, val nativeHeapAllocatedMb: Long, val sysTotalRamMb: Long, val sysAvailRamMb: Long, val sysAvailRamPercent: Double, val sysThresholdMb: Long, val sysIsLowMemory: Boolean, val sysIsLowRamDevice: Boolean, val sysMemoryClassMb: Int, val sysLargeMemoryClassMb: Int, val deviceRamTier: String) {
    companion object {
        /**
         * Every number is -1, both flags are false and the tier is "unknown", which marks a
         * snapshot that holds no readings.
         */
        val EMPTY = MemorySnapshot(-1, -1, -1, -1.0, -1, -1, -1, -1, -1.0, -1, false, false, -1, -1, "unknown")
    }
}
