/*
 * Delay function for Ktor's HttpRequestRetry that retries immediately, ignoring the context and
 * attempt number.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpRequestRetry

internal object RetryDelayProvider : Function2<HttpRequestRetry.DelayContext, Int, Long> {

    override fun invoke(context: HttpRequestRetry.DelayContext, retry: Int): Long {
        // no delay
        return 0L
    }
}
