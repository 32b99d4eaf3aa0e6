package com.weldedor.android.xmediator.core.internal

/**
 * Reads the process's proportional set size; may throw.
 */
interface MemoryUsageReader {
    fun readMemoryUsage(): MemoryPssSnapshot
}
