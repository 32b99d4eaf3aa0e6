package com.weldedor.android.xmediator.core.internal

/**
 * The wall clock, in milliseconds since the epoch.
 */
interface Clock {
    fun now(): Long
}

class SystemClock : Clock {
    override fun now(): Long = System.currentTimeMillis()
}
