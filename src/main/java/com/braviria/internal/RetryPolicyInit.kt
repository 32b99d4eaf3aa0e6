/*
 * Retry settings: at most three retries, with other options left at Ktor defaults.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpRequestRetry

internal val RetryPolicyInit: HttpRequestRetry.Configuration.() -> Unit = {
    maxRetries = 3
}
