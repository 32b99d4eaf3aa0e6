/*
 * Applies one 30000 ms limit to a Ktor request's total, connect and socket timeouts alike.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpTimeout

internal object HttpTimeoutConfig : (HttpTimeout.HttpTimeoutCapabilityConfiguration) -> Unit {
    override fun invoke(timeoutConfig: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        timeoutConfig.apply {
            val timeout = 30000L
            requestTimeoutMillis = timeout
            connectTimeoutMillis = timeout
            socketTimeoutMillis = timeout
        }
    }
}
