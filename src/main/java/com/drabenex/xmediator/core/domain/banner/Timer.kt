/*
 * Runs a callback once after a delay, counting down in 200 ms ticks on a coroutine launched in a
 * new scope over the given context. The countdown and callback are kept between calls. Pause
 * cancels the ticking job, and resume relaunches schedule with the remaining time and the same
 * callback. Stop clears both, so a later resume does nothing.
 */
package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class Timer(
    private val coroutineContext: CoroutineContext,
    private val taskName: String,
    private val uuid: String
) {

    private val intervalMs = 200L

    private var job: Job? = null
    private var callback: (() -> Unit)? = null
    private val remainingMs = AtomicLong(0)
    private var active = true

    fun schedule(delay: Long, callback: () -> Unit) {
        job?.cancel()

        remainingMs.set(delay)
        this.callback = callback

        // When paused, the delay and callback are only stored until resume. A zero or negative
        // delay triggers as soon as the job starts, without waiting.
        if (active) {
            log { describeSchedule(delay) }
            job = CoroutineScope(coroutineContext).launch {
                while (remainingMs.get() > 0) {
                    delay(intervalMs)
                    remainingMs.addAndGet(-intervalMs)
                }
                log { describeTrigger() }
                callback()
                // Clearing the callback after it runs keeps a later resume from firing it again.
                stop()
            }
        }
    }

    fun pause() {
        log { describePause() }
        active = false
        job?.cancel()
    }

    fun resume() {
        log { describeResume() }
        active = true

        // Returns while a countdown is running, so that job is not cancelled and relaunched.
        if (job?.isActive == true) return
        callback?.let {
            schedule(remainingMs.get(), it)
        }
    }

    fun stop() {
        callback = null
        remainingMs.set(0)

        if (job?.isActive == true) {
            log { describeStop() }
            job?.cancel()
        }
    }

    private fun log(lazyMessage: () -> String) {
        XMediatorLogger.debug(Category.banner) { "($uuid) ${lazyMessage()}" }
    }

    private fun describePause() = buildString {
        append(taskName)
        append(" is now paused")
    }

    private fun describeResume() = buildString {
        append(taskName)
        append(" is now resumed")
    }

    private fun describeStop() = buildString {
        append(taskName)
        append(" has been stopped")
    }

    private fun describeSchedule(delay: Long) =
        "Scheduling ${taskName} in ${delay} ms"

    private fun describeTrigger() = buildString {
        append("Triggering ")
        append(taskName)
        append("...")
    }

}
