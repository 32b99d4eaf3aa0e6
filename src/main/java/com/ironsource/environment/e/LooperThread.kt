/*
 * A HandlerThread that posts delayed work to its own looper. createHandler must run after start(),
 * and posts made before it are dropped by the null-safe call.
 */
package com.ironsource.environment.e

import android.os.Handler
import android.os.HandlerThread

class LooperThread(name: String) : HandlerThread(name) {
    private var handler: Handler? = null

    fun createHandler() {
        handler = Handler(looper)
    }

    fun postDelayed(
        runnable: Runnable,
        delayMillis: Long,
    ) {
        handler?.postDelayed(runnable, delayMillis)
    }
}
