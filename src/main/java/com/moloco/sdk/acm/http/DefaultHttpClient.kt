package com.moloco.sdk.acm.http

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpRedirect
import io.ktor.client.plugins.HttpTimeout

// Uses the first engine found on the classpath.
private val defaultClient: HttpClient by lazy {
    HttpClient {
        install(HttpTimeout)
        install(HttpRedirect)
    }
}

/**
 * Every call returns the same client, built once on the first call.
 */
fun getClient(): HttpClient {
    return defaultClient
}
