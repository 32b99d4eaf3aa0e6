/*
 * Sets the connect, whole-request and socket timeouts to one value, so with 5000 each of these
 * limits is 5000 ms.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpTimeout

internal class TimeoutConfig(private val timeoutMillis: Long) :
    (HttpTimeout.HttpTimeoutCapabilityConfiguration) -> Unit {
    override fun invoke(timeout: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        timeout.connectTimeoutMillis = timeoutMillis
        timeout.requestTimeoutMillis = timeoutMillis
        timeout.socketTimeoutMillis = timeoutMillis
    }
}
