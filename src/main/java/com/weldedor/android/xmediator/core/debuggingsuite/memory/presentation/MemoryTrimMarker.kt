/*
 * Holds one trim event's chart position in uptime milliseconds and its label.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.memory.presentation

data class MemoryTrimMarker(val uptimeMillis: Long, val label: String)
