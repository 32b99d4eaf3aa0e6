// Stand-in for the Moloco SDK's ad view model: what the ad screen shows, as a flow of states.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AdViewModel(initial: State = State.Idle) {
    private val state = MutableStateFlow<State?>(initial)

    sealed class State {
        object Idle : State()

        /** The creative is HTML, shown in the ad's web view. */
        object Html : State()

        /** The creative is a VAST video; content is its media file. */
        class Vast(val content: String) : State()

        object Done : State()
    }

    fun stateFlow(): StateFlow<State?> = state

    fun moveTo(next: State) {
        state.value = next
    }
}
