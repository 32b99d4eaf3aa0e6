/*
 * Pairs a tracking event with its payload; both fields are JVM-transient.
 */
package com.weldedor.android.xmediator.core.internal

internal data class BatchEventDTO(
    @Transient val baseBatchEventDTO: TrackingEventDto,
    @Transient val payload: BaseEvent,
)
