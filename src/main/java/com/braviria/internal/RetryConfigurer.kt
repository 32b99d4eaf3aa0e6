/*
 * Applies a retry policy to a Ktor HttpRequestRetry configuration. It sets the retry count, shared
 * conditions for failed responses and exceptions, and delays from RetryDelayCalculator.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpRequestRetry

internal class RetryConfigurer(private val maxRetries: Int) : (HttpRequestRetry.Configuration) -> Unit {
    override fun invoke(config: HttpRequestRetry.Configuration) {
        config.maxRetries = maxRetries
        config.retryIf(block = ShouldRetryCondition)
        config.retryOnExceptionIf(block = ShouldRetryOnExceptionCondition)
        // Passing true makes the plugin honor a server's Retry-After header.
        config.delayMillis(true, RetryDelayCalculator)
    }
}
