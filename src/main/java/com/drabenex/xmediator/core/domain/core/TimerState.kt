/*
 * Pairs an exponential backoff configuration and its timer with a mutable elapsed-millisecond
 * counter.
 */
package com.drabenex.xmediator.core.domain.core

internal class TimerState(
    val configuration: BackoffPolicy.ExponentialBackoff,
    val timer: AppVisibilityAwareTimer,
) {
    var elapsedMs: Long = 0L
}
