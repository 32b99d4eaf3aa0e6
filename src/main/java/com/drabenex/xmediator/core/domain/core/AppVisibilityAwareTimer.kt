/*
 * Runs a one-shot delayed callback that halts while the app is in the background and continues
 * with the time left on return to the foreground. A visibility flow calls pause and resume,
 * schedule launches a countdown coroutine in the given scope, and remainingMs carries the unused
 * time between those runs.
 */
package com.drabenex.xmediator.core.domain.core

import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class AppVisibilityAwareTimer(
    private val coroutineScope: CoroutineScope,
    private val uuid: String,
) {
    private val taskName = "autoload-retry"
    private val delayMs: Long = 200
    /**
     * Time still to count down; it is kept across pause so that resume can restart from it, and
     * stop sets it to zero.
     */
    private val remainingMs = AtomicLong(0L)
    private var job: Job? = null
    private var callback: (() -> Unit)? = null
    private var active: Boolean = true

    init {
        AppVisibilityState().visibilityFlow.onEach {
            when (it) {
                AppVisibility.Foreground -> resume()
                AppVisibility.Background -> pause()
            }
        }.launchIn(coroutineScope)
    }

    fun schedule(delayMs: Long, callback: () -> Unit) {
        job?.cancel()
        remainingMs.set(delayMs)
        this.callback = callback
        // While paused, only the delay and callback are stored, and resume launches the countdown
        // later.
        if (active) {
            log { scheduledMessage(delayMs) }
            job = coroutineScope.launch {
                // Count down in small steps so a pause keeps the remaining time
                while (remainingMs.get() > 0) {
                    // Each step waits 200 ms before subtracting, so 500 ms runs as 300, 100, -100:
                    // three steps, 600 ms in total.
                    delay(this@AppVisibilityAwareTimer.delayMs)
                    remainingMs.addAndGet(-this@AppVisibilityAwareTimer.delayMs)
                }
                log { triggeredMessage() }
                callback()
                // Clears the callback and remaining time so a later resume does not fire it again.
                stop()
            }
        }
    }

    fun pause() {
        log { pausedMessage() }
        active = false
        // Cancelling during delay skips that step's subtraction, so up to one step of waiting is
        // repeated after resume.
        job?.cancel()
    }

    fun resume() {
        log { resumedMessage() }
        active = true
        // A countdown that is already running is left alone, so a repeated Foreground event does
        // not start a second one.
        if (job?.isActive == true) return
        callback?.let { schedule(remainingMs.get(), it) }
    }

    fun stop() {
        callback = null
        remainingMs.set(0L)
        if (job?.isActive == true) {
            log { stoppedMessage() }
            job?.cancel()
        }
    }

    private fun log(message: () -> String) = XMediatorLogger.debug(Category.banner) {
        withUuidPrefix { message() }
    }

    private fun scheduledMessage(delayMs: Long) = "Scheduling $taskName in $delayMs ms"
    private fun pausedMessage() = "$taskName is now paused"
    private fun resumedMessage() = "$taskName is now resumed"
    private fun stoppedMessage() = "$taskName has been stopped"
    private fun triggeredMessage() = "Triggering $taskName..."

    private fun withUuidPrefix(function: () -> String): String {
        return buildString {
            append("(")
            append(uuid)
            append(") ")
            append(function())
        }
    }
}
