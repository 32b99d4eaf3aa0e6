/*
 * Logs app foreground and background changes under the APP-LIFECYCLE category by registering an
 * observer on the process-wide lifecycle.
 */
package com.drabenex.xmediator.core.utils.logging

import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Logger for the app lifecycle.
 */
class AppLifecycleLogger {

    private val lifecycleObserver = AppLifecycleObserver(this)

    suspend fun subscribeToLifecycleEvents() {
        // Lifecycle requires observers to be added on the main thread, so registration switches to
        // that thread.
        withContext(Dispatchers.Main) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        }
    }

    internal val logCategory = Category("APP-LIFECYCLE")
}
