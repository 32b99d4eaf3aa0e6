package com.weldedor.android.xmediator.core.internal

/**
 * The memory sampler as the developer settings switch it.
 */
interface MemoryMonitor {
    fun start()

    fun stop()
}
