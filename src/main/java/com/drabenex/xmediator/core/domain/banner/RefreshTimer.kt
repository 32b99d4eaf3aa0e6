/*
 * Counts down a delay in 200 ms ticks on a coroutine and then runs onFinished, pausing and
 * resuming as a visibility flow emits false or true. The remaining time sits in an atomic counter,
 * so pause only cancels the ticking job, and resume relaunches schedule from what is left. Resume
 * does this only while onFinished is set, and stop clears it.
 */
package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class RefreshTimer(
    private val coroutineContext: CoroutineContext,
    private val taskName: String,
    private val uuid: String,
    visibilityFlow: Flow<Boolean>
) {

    /**
     * The loop ends once remainingMs is no longer positive, so a 450 ms delay runs three ticks
     * (450, 250, 50, then -150) and triggers after about 600 ms.
     */
    private val intervalMs = 200L

    private var job: Job? = null
    var onFinished: (() -> Unit)? = null
    private val remainingMs = AtomicLong(0)
    private val scope = CoroutineScope(coroutineContext)
    private var active = true
    private var finished = false

    /**
     * distinctUntilChanged keeps a repeated value from calling pause or resume twice.
     */
    init {
        visibilityFlow
            .distinctUntilChanged()
            .onEach { visible -> if (visible) resume() else pause() }
            .launchIn(scope)
    }

    fun schedule(delayMs: Long) {
        job?.cancel()

        remainingMs.set(delayMs)
        finished = false

        // While paused, the delay is only stored, and a later resume launches from it. A zero or
        // negative delay skips the loop and triggers at once.
        if (active) {
            log { describeSchedule(delayMs) }
            job = scope.launch {
                while (remainingMs.get() > 0) {
                    delay(intervalMs)
                    remainingMs.addAndGet(-intervalMs)
                }
                log { describeTrigger() }
                onFinished?.invoke()
                finished = true
                // stop also cancels the context's Job, which ends the visibility collection
                // started in init.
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

        // A running countdown is left alone, so a repeated resume does not restart it.
        if (job?.isActive == true) return
        onFinished?.let {
            schedule(remainingMs.get())
        }
    }

    fun stop() {
        onFinished = null
        remainingMs.set(0)

        if (job?.isActive == true) {
            log { describeStop() }
            job?.cancel()
        }

        // Also cancels the job of the owning context, if it has one
        coroutineContext[Job]?.cancel()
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

    private fun describeSchedule(delayMs: Long) =
        "Scheduling ${taskName} in ${delayMs} ms"

    private fun describeTrigger() = buildString {
        append("Triggering ")
        append(taskName)
        append("...")
    }

}
