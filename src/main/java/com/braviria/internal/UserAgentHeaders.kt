/*
 * Sets the User-Agent header on a ktor HeadersBuilder from the provider's device user agent.
 */
package com.braviria.internal

import io.ktor.http.HeadersBuilder

internal class UserAgentHeaders(private val builder: HttpClientProvider) : Function1<HeadersBuilder, Unit> {
    override fun invoke(it: HeadersBuilder) {
        it["User-Agent"] = builder.device.userAgent
    }
}
