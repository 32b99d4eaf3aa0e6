// Stand-in for the Moloco SDK's request timeout helper: sets the request timeout of one Ktor call
// (the client must have the HttpTimeout plugin installed).
package com.moloco.sdk.xenoss.sdkdevkit.android.core

import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder

fun HttpRequestBuilder.requestTimeout(timeoutMillis: Long) {
    timeout { requestTimeoutMillis = timeoutMillis }
}
