package com.moloco.sdk.acm.http

import io.ktor.client.HttpClient
import io.ktor.client.plugins.v
import io.ktor.client.plugins.z_2

// Uses the first engine found on the classpath.
private val defaultClient: HttpClient by lazy {
    HttpClient {
        install(z_2)
        install(v)
    }
}

/**
 * Every call returns the same client, built once on the first call.
 */
fun getClient(): HttpClient {
    return defaultClient
}
