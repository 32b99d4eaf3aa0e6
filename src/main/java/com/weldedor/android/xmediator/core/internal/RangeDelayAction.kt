/*
 * Waits on the owner's delay gate using millisecond start and end bounds.
 */
package com.weldedor.android.xmediator.core.internal

internal class RangeDelayAction(
    private val owner: ImpressionAttemptHook,
    private val startMs: Long,
    private val endMs: Long,
) {
    suspend fun run() = owner.delayGate.wait(startMs, endMs)
}
