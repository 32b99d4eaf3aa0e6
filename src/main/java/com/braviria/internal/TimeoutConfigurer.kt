package com.braviria.internal

import io.ktor.client.plugins.v

/**
 * Passes the same millisecond value to each of three members of the given config.
 */
private class TimeoutConfigurer(private val timeoutMillis: Long) : (v.a_2) -> Unit {
    override fun invoke(config: v.a_2) {
        config.a(timeoutMillis)
        config.b = timeoutMillis
        config.b(timeoutMillis)
    }
}
