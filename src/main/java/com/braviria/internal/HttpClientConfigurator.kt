/*
 * Function object that configures a Ktor client by installing HttpRequestLogger, HttpRequestRetry,
 * then v.d configured with HttpTimeoutConfig.
 */
package com.braviria.internal

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.v

internal object HttpClientConfigurator : (HttpClientConfig<*>) -> Unit {
    override fun invoke(configuration: HttpClientConfig<*>) {
        configuration.install(HttpRequestLogger)
        configuration.install(HttpRequestRetry)
        configuration.install(v.d, HttpTimeoutConfig)
    }
}
