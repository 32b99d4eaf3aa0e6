/*
 * Invokes a callback once on the main thread after timeout.value milliseconds; start arms the
 * timer only once, and fire's flag keeps the callback from running twice.
 */
package com.drabenex.xmediator.core.domain.core

import android.os.Handler
import android.os.Looper

class TimeoutTimer(val timeout: Duration) {
    private val handler = Handler(Looper.getMainLooper())
    private var onTimeout: (() -> Unit)? = null
    private var started = false
    private var fired = false

    fun start(onTimeoutCallback: () -> Unit) {
        // Repeat calls are ignored, so the first callback is the one that runs.
        if (started) return
        started = true
        this.onTimeout = onTimeoutCallback
        handler.postDelayed(this::fire, timeout.value)
    }

    private fun fire() {
        if (!fired) {
            onTimeout?.invoke()
            this.onTimeout = null
            fired = true
        }
    }
}
