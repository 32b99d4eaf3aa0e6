/*
 * Describes one event task: its type, target, optional value and optional animation phase or raw
 * effect text.
 */
package app.animation

import effect.AdPhase
import io.bidmachine.rendering.model.EventTaskType

data class EventTaskParams(
    val eventTaskType : EventTaskType,
    val target: String,
    val value: String?,
    val animationParams: AdPhase? = null,
    val animationEffectRaw: String? = null,
)
