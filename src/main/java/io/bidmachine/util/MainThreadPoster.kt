/*
 * Runs work on the main thread through a HandlerExecutor over the main looper.
 */
package io.bidmachine.util

import android.os.Handler
import android.os.Looper
import executor.HandlerExecutor

object MainThreadPoster {

    private val poster = HandlerExecutor(Handler(Looper.getMainLooper()))

    fun postConsumer(msg: Any?, consumer: Consumer2?){
        // A null consumer is dropped silently; otherwise execute runs later on the main thread.
        consumer ?: return
        post { consumer.execute(msg) }
    }

    fun post(runnable: Runnable) {
        poster.post(runnable)
    }

}
