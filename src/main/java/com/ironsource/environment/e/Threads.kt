/*
 * A singleton that owns a main-thread handler and two named HandlerThreads, which are started when
 * the object is first accessed. Each post method queues its runnable with zero delay, so the
 * runnable runs later on the target thread in post order and never inline.
 */
package com.ironsource.environment.e

import android.os.Handler
import android.os.Looper

object Threads {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * start() has to come before createHandler() so the thread's looper exists when the handler is
     * built.
     */
    private val backgroundThread: LooperThread = LooperThread("isadplayer-background").apply {
        start()
        createHandler()
    }
    private val callbackThread: LooperThread = LooperThread("isadplayer-publisher-callbacks").apply {
        start()
        createHandler()
    }

    fun getBackgroundLooper(): Looper? = backgroundThread.looper

    fun postToMain(runnable: Runnable) {
        mainHandler.postDelayed(runnable, 0)
    }

    fun postToBackground(runnable: Runnable) {
        backgroundThread.postDelayed(runnable, 0)
    }

    fun postToCallbacks(runnable: Runnable) {
        callbackThread.postDelayed(runnable, 0)
    }
}
