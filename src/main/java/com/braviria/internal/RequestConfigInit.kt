/*
 * Per-request setup: responses with non-success status codes throw, and failed requests are
 * retried as `RetryPolicyInit` specifies.
 */
package com.braviria.internal

import io.ktor.client.plugins.expectSuccess
import io.ktor.client.plugins.retry
import io.ktor.client.request.HttpRequestBuilder

internal val RequestConfigInit: HttpRequestBuilder.() -> Unit = {
    expectSuccess = true
    retry(RetryPolicyInit)
}
