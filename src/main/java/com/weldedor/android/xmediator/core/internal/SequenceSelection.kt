/*
 * Pairs an IafSequenceIterator with the simulateEarnReward flag.
 */
package com.weldedor.android.xmediator.core.internal

internal data class SequenceSelection(
    val iterator: IafSequenceIterator,
    val simulateEarnReward: Boolean
)
