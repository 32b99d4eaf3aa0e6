package com.weldedor.android.xmediator.core.internal

/**
 * The sampler's bounded store of memory samples, as the memory inspector reads it.
 */
interface SampleSource

/**
 * The same store, as the sampler writes it.
 */
interface StoreAccess

/**
 * Reads the heap and system memory figures of one sample.
 */
internal interface MemoryInfoProvider {
    fun getMemoryStats(): MemorySnapshot
}

/**
 * Reads the PSS figures of one sample.
 */
interface MemoryUsageReader {
    fun readMemoryUsage(): MemoryPssSnapshot
}
