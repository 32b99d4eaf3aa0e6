package com.braviria.internal

import io.ktor.client.plugins.api.createClientPlugin

/**
 * Writes each request and answer of the SDK's HTTP client to the NETWORK log.
 */
internal val SdkHttpPlugin = createClientPlugin("BraviriaLogger") {
    onRequest { request, _ ->
        ErrorReporter.NETWORK.debug { "--> ${request.method.value} ${request.url.buildString()}" }
    }
    onResponse { response ->
        val duration = response.responseTime.timestamp - response.requestTime.timestamp
        ErrorReporter.NETWORK.debug { "<-- ${response.status} ${response.call.request.url} (${duration}ms)" }
    }
}
