/*
 * Tracks exponential backoff between retries using the system wall clock. recordFailure stamps
 * each attempt and grows the delay up to a cap. getRemainingDelay reports how long remains before
 * the next attempt may run.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Retry
import com.drabenex.xmediator.core.domain.core.SystemWallClock
import com.drabenex.xmediator.core.domain.core.TimeProvider
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class RetryBackoff(
    private val retry: Retry
) {
    private var currentDelay = retry.initialDelayMillis
    private var lastAttemptTime: Long? = null
    private val timeProvider: TimeProvider = SystemWallClock()

    /**
     * The first stamped attempt keeps the initial delay. For example, with an initial delay of
     * 1000 ms, base 2 and limit 3, successive failures give 1000, 2000, 4000, 8000, then stay at
     * 8000.
     */
    fun recordFailure() {
        lastAttemptTime?.let {
            // Grows the delay by the base, capped at base^limit times the initial delay
            val newDelay = min(
                currentDelay * retry.base * 1.0,
                retry.base.toDouble().pow(retry.limit) * retry.initialDelayMillis
            )
            currentDelay = newDelay.toLong()
        }
        lastAttemptTime = timeProvider.currentTime()
    }

    /**
     * If no attempt has been stamped, this call starts the clock and returns 0, so the next
     * recordFailure already grows the delay. Otherwise it returns the last attempt time plus the
     * delay minus now, floored at 0.
     */
    fun getRemainingDelay(): Long =
        lastAttemptTime
            ?.let {
                max(
                    0L,
                    it + currentDelay - timeProvider.currentTime()
                )
            }
            ?: let {
                lastAttemptTime = timeProvider.currentTime()
                0L
            }
}
