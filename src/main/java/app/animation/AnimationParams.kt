/*
 * Holds one animation's execution mode, state groups, event task lists for three phases and its
 * raw timing text.
 */
package app.animation

import io.bidmachine.rendering.model.ExecutionMode

class AnimationParams(
    val executionMode: ExecutionMode,
    val stateGroups: List<EventTaskBucket>,
    val beforeEventTaskParamsList: List<EventTaskParams>,
    val eventTaskParamsList: List<EventTaskParams>,
    val afterEventTaskParamsList: List<EventTaskParams>,
    val animationTimingRaw: String
) {
    /**
     * Builds params from the main tasks alone, with parallel mode, empty other lists and an empty
     * timing string.
     */
    constructor(eventTaskParamsList: List<EventTaskParams>) : this(
        ExecutionMode.Parallel,
        emptyList(),
        emptyList(),
        eventTaskParamsList,
        emptyList(),
        ""
    )
}
