package games.my.mrgs.internal.api

import kotlin.math.pow

/**
 * A delay policy function that calculates a wait time in milliseconds using an exponential backoff strategy.
 * The delay increases with each attempt but is capped by `maxDelayMs`.
 *
 * Formula: `min((factor ^ attempt).toLong() * 1000, maxDelayMs)`
 */
internal class ExponentialDelayMillis(
    private val factor: Double = 2.0,
    private val maxDelayMs: Long = 30_000L
) : (RetryDelayContext, Int) -> Long {

    /**
     * Attempt 0 gives 1000 ms, attempt 3 gives 8000 ms, and attempt 5 gives 32000 ms, which is
     * capped to 30000.
     */
    override fun invoke(_context: RetryDelayContext, attempt: Int): Long {
        // A fractional power is truncated before scaling: 1.5 becomes 1000 ms.
        val delay = factor.pow(attempt).toLong() * 1_000L
        return minOf(delay, maxDelayMs)
    }
}
