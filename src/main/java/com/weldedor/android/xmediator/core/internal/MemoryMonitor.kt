package com.weldedor.android.xmediator.core.internal

/**
 * The memory monitor that the developer settings switch on and off.
 */
interface MemoryMonitor {
    fun start()

    fun stop()
}
