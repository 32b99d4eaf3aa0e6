/*
 * Turns process-wide pause and resume events into a flow of foreground and background states. Each
 * collector registers its own observer, gets the current state first, and detaches the observer
 * when collection ends.
 */
package com.drabenex.xmediator.core.domain.banner

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

internal class AppVisibilityState(processLifecycle: LifecycleOwner = ProcessLifecycleOwner.get()) {
    val visibilityFlow = callbackFlow {
        val callback = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                trySendBlocking(AppVisibility.Background)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                trySendBlocking(AppVisibility.Foreground)
            }
        }

        // Adding an observer replays lifecycle events up to the current state, so a value may
        // repeat the one sent below; distinctUntilChanged drops such repeats.
        processLifecycle.lifecycle.addObserver(callback)
        if (processLifecycle.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
            trySendBlocking(AppVisibility.Foreground)
        else
            trySendBlocking(AppVisibility.Background)

        awaitClose {
            processLifecycle.lifecycle.removeObserver(callback)
        }
    }.distinctUntilChanged()
}
