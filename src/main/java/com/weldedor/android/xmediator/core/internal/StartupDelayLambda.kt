package com.weldedor.android.xmediator.core.internal

// Coroutine body that loads the global circuit breaker's configuration.
internal suspend fun startupDelayLambda() {
    CappingToggles.globalCircuitBreaker.value.loadConfig()
}
