package com.drabenex.xmediator.core.domain.core

/**
 * A source of milliseconds: the wall clock (SystemWallClock) or the time since boot
 * (UptimeClock).
 */
interface TimeProvider {
    fun currentTime(): Long

    fun now(): Long = currentTime()

    fun uptime(): Long = currentTime()
}
