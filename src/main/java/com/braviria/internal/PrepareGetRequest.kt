/*
 * Configures a request before it is sent. expectSuccess makes non-2xx responses throw, so the
 * retry and error paths see them as failures. The timeout and retry count come from the
 * constructor.
 */
package com.braviria.internal

import io.ktor.client.plugins.expectSuccess
import io.ktor.client.plugins.retry
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder

internal class PrepareGetRequest(
    private val timeoutMillis: Long,
    private val retryCount: Int
) : (HttpRequestBuilder) -> Unit {

    override fun invoke(request: HttpRequestBuilder) {
        request.expectSuccess = true

        request.timeout(TimeoutConfigurer(timeoutMillis))

        request.retry(RetryConfigurer(retryCount))
    }
}
