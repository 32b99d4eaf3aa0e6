/*
 * Retry predicate for ktor's HttpRequestRetry: it retries on any Exception but not on other
 * Throwables such as Errors, and ignores the request.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.request.a_2

internal object ExceptionRetryPredicate : (HttpRequestRetry.e, a_2, Throwable) -> Boolean {

    override fun invoke(
        @Suppress("UNUSED_PARAMETER") modifyRequest: HttpRequestRetry.e,
        @Suppress("UNUSED_PARAMETER") request: a_2,
        exception: Throwable,
    ): Boolean {
        return exception is Exception
    }
}
