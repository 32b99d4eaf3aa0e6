/*
 * Turns an Android lifecycle into a stream of foreground and background values. collect runs
 * inside a ProducerScope: it registers an observer mapping resume to Foreground and pause to
 * Background, sends the owner's current state once, then suspends until the channel closes and
 * removes the observer.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

internal class AppVisibilityCollector(
    private val owner: LifecycleOwner,
    private val visibilityState: ForegroundStateHolder
) {
    suspend fun ProducerScope<AppVisibility>.collect() {
        val visibilityCallback = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    // trySend never blocks the lifecycle callback; if the channel is full or
                    // closed, the event is dropped.
                    Lifecycle.Event.ON_RESUME -> trySend(AppVisibility.Foreground)
                    Lifecycle.Event.ON_PAUSE -> trySend(AppVisibility.Background)
                    else -> Unit
                }
            }
        }
        owner.lifecycle.addObserver(visibilityCallback)
        // Emit the current state right away, before any lifecycle event arrives.
        val initialState = if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            AppVisibility.Foreground
        } else {
            AppVisibility.Background
        }
        // trySendBlocking waits for buffer space, so the initial value is not dropped. Reading the
        // state after addObserver means a transition is never missed, though it may repeat.
        trySendBlocking(initialState)
        // Without awaitClose the producer would end at once, and no lifecycle events would reach
        // the stream.
        awaitClose {
            removeLifecycleObserver(owner, visibilityCallback)
        }
    }

    internal companion object {
        fun removeLifecycleObserver(
            owner: LifecycleOwner,
            visibilityCallback: LifecycleObserver
        ) {
            owner.lifecycle.removeObserver(visibilityCallback)
        }
    }
}
