/*
 * Collects the owner's view model event flow and forwards only JS-kind events to a
 * VideoPlayerEventCollector for the owner.
 */
package com.braviria.internal

internal class StateFlowCollector(
    private val owner: AdFragment,
) {
    suspend fun run() {
        val eventFlow = owner.viewModel.value.eventFlowReadOnly
        eventFlow.collect(
            FilteringCollector(VideoPlayerEventCollector(owner)),
        )
    }
}
