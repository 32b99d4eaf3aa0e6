package com.braviria.internal

import i9.b
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.statement.c

/**
 * Decides from the response status alone; the request and its modifier are ignored.
 */
internal object RetryOnNonSuccessPredicate : (HttpRequestRetry.e, b, c) -> Boolean {

    override fun invoke(
        @Suppress("UNUSED_PARAMETER") modifyRequest: HttpRequestRetry.e,
        @Suppress("UNUSED_PARAMETER") request: b,
        response: c,
    ): Boolean {
        // Retry every response whose status code is outside the 2xx range.
        return response.g().a !in 200 until 300
    }
}
