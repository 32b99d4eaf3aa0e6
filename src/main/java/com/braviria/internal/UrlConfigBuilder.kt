/*
 * Applies status-code acceptance, retry count and timeout settings to each NetworkRequest2.
 */
package com.braviria.internal

internal class UrlConfigBuilder(
    private val responseValidationDisabled: Boolean,
    private val maxAttemptsCount: Int,
    private val eventTracker: EventTracker,
) : (NetworkRequest2) -> Unit {
    override fun invoke(request: NetworkRequest2) {
        request.acceptsAnyStatusCode = responseValidationDisabled
        // Guarantees at least one attempt; for example, 0 or -3 becomes 1.
        request.maxAttempts = maxAttemptsCount.coerceAtLeast(1)
        // Uses 60000 ms when remote config or its backgroundUrlTimeout is missing.
        request.timeout = eventTracker.config.remoteConfig?.backgroundUrlTimeout?.value ?: 60000L
    }
}
