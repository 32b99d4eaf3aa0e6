/*
 * Process-wide holder of session and foreground event flows, plus the one-time registration of
 * activity lifecycle callbacks. Both flows replay their latest value to new collectors and buffer
 * ten more beyond it. startWatching registers callbacks only on the call that wins the
 * compare-and-set, so repeated or concurrent calls add no duplicate callbacks and return false.
 */
package com.braviria.internal

import android.app.Application
import android.util.Log
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal object LifecycleWatcher {
    val lifecycleEvents =
        MutableSharedFlow<SessionEvent>(
            replay = 1,
            extraBufferCapacity = 10,
        )
    val lifecycleEventsFlow = lifecycleEvents.asSharedFlow()

    val foregroundEvents =
        MutableSharedFlow<Any>(
            replay = 1,
            extraBufferCapacity = 10,
        )

    val isRegistered = AtomicBoolean(false)
    val activityCount = AtomicInteger(0)

    fun startWatching(application: Application): Boolean {
        return if (isRegistered.compareAndSet(false, true)) {
            Log.d("LifecycleWatcher", "Starting lifecycle watcher.")

            application.registerActivityLifecycleCallbacks(
                LifecycleCallbacks(),
            )
            true
        } else {
            Log.d("LifecycleWatcher", "Skipped register, cause: is already registered.")
            false
        }
    }
}
