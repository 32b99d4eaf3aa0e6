package com.weldedor.android.xmediator.core.internal

/**
 * Reads the app's heap and the system's memory figures.
 */
internal interface MemoryInfoProvider {
    fun getMemoryStats(): MemorySnapshot
}
