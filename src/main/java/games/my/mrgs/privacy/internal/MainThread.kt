package games.my.mrgs.privacy.internal

import android.os.Handler
import android.os.Looper

/** Runs the flow's callbacks on the main thread. */
internal object MainThread {
    private val handler = Handler(Looper.getMainLooper())

    fun post(block: () -> Unit) {
        handler.post(block)
    }

    fun postDelayed(delayMs: Long, block: () -> Unit) {
        handler.postDelayed(block, delayMs)
    }

    /** Runs at once when already on the main thread, else posts. */
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else post(block)
    }
}
