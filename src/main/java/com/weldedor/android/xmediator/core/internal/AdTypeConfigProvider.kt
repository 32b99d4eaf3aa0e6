package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.BackoffPolicy
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository

/**
 * The retry schedule of auto-loading ads: the init answer's backoff, or retries every
 * DEFAULT_DELAY_MS when it gave none.
 */
internal object AdTypeConfigProvider {
    private const val DEFAULT_DELAY_MS = 10_000L

    val retryDispatcher: Dispatcher
        get() = when (val policy = SessionParamsRepository.backoffPolicy) {
            is BackoffPolicy.ExponentialBackoff ->
                Dispatcher(policy.initialDelay.toLong(), policy.multiplier, policy.maxDelay.toLong())
            else -> Dispatcher(DEFAULT_DELAY_MS, 1f, DEFAULT_DELAY_MS)
        }
}
