package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.fullscreen.autoloadingAd
import kotlin.math.min

/**
 * Spaces out retries: the first waits coroutineDispatcher.initialDelay, each later one multiplies
 * the previous wait (when asked to), up to maxDelay.
 */
internal class RetryBackoff(
    private val coroutineDispatcher: Dispatcher,
    val resumableTimer: ResumableTimer,
) {
    var currentDelay: Long = 0L
        private set

    var retryCount: Long = 0L

    fun backoff(retry: Boolean, action: () -> Unit) {
        val previousDelay = currentDelay
        val nextDelay = when {
            previousDelay == 0L -> coroutineDispatcher.initialDelay
            retry -> (coroutineDispatcher.multiplier * previousDelay).toLong()
            else -> previousDelay
        }
        currentDelay = min(nextDelay, coroutineDispatcher.maxDelay)
        retryCount++
        XMediatorLogger.debug(Category.autoloadingAd) { describeBackoff(previousDelay, retry) }
        resumableTimer.start(currentDelay, action)
    }

    private fun describeBackoff(previousDelay: Long, shouldIncreaseDelay: Boolean): String =
        "RetryLoad backoff: previous=$previousDelay ms, next=$currentDelay ms (shouldIncreaseDelay=$shouldIncreaseDelay)"
}

/**
 * The retry schedule of auto-loading ads, in milliseconds.
 */
internal class Dispatcher(
    val initialDelay: Long,
    val multiplier: Float,
    val maxDelay: Long,
)
