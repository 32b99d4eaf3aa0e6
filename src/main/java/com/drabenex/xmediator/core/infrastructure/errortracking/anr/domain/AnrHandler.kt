package com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain

import android.os.Handler
import android.os.Looper
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Watches the main thread: every interval a tick is posted to it, and a tick still waiting when
 * the next one is due is logged as an application not responding.
 */
class AnrHandler(private val intervalMillis: Long = 5_000L) {
    private val started = AtomicBoolean(false)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun start() {
        if (!started.compareAndSet(false, true)) return
        Thread({
            while (true) {
                val answered = AtomicBoolean(false)
                mainHandler.post { answered.set(true) }
                Thread.sleep(intervalMillis)
                if (!answered.get()) {
                    XMediatorLogger.warning(Category("ANR")) { "Main thread blocked for ${intervalMillis}ms" }
                }
            }
        }, "xmediator-anr").apply { isDaemon = true }.start()
    }
}
