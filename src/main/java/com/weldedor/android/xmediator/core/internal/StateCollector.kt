package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

/**
 * Collects every state emitted by the tracker's state store and applies it to the tracker.
 */
internal fun collectStates(tracker: ImpressionTrackerImpl): suspend CoroutineScope.() -> Unit = {
    tracker.stateStore.states
        .onEach { state -> tracker.updateState(state) }
        .collect()
}
