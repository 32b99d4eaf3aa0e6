/*
 * Combines an optional sampling setting with a required batching configuration for events.
 */
package com.weldedor.android.xmediator.core.internal

data class EventsConfig(
    val sampling: EventsSampling?,
    val batch: BatchConfig,
)
