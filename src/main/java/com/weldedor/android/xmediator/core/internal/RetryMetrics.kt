/*
 * Immutable snapshot of retry counts and wait times, where only delayMaxMillis is nullable.
 */
package com.weldedor.android.xmediator.core.internal

data class RetryMetrics(
    val activations: Long,
    val waitTotalMillis: Long,
    val waitWhileEmptyMillis: Long,
    val delayMaxMillis: Long?,
    val resets: Long,
)
