/*
 * A numbered memory reading taken at some SDK uptime in a refresh phase; PSS and trim data are
 * optional.
 */
package com.weldedor.android.xmediator.core.internal

internal data class MemorySample(
    val sequence: Long,
    val sdkUptimeMillis: Long,
    val trigger: RefreshPhase,
    val memory: MemorySnapshot,
    val pss: MemoryPssSnapshot?,
    val trimEvent: TrimInfo?,
)
