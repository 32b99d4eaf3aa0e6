/*
 * OkHttp interceptor that applies per-placement pacing windows to waterfall calls. Any response
 * carrying both x3m-pacing and x3m-placement-id headers opens a window, kept in the store's
 * pacingDeadlines map by placement id, that ends x3m-pacing milliseconds after the store's current
 * time. While that window is open, a waterfall request with the same x3m-placement-id header is
 * not sent; the thread sleeps for the configured retry interval and gets a synthetic 801 response
 * instead.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal class PacingInterceptor(
    val config: DebugConfigSource = PacingConfig,
    private val store: PacingStoreContract = PacingStore(),
    private val delayer: PacingDelayer = PacingDelayerImpl(),
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val placementId = request.headers["x3m-placement-id"]
        val requestPath = request.url.encodedPath
        // Only the last path segment is compared, so /v1/xmediator/waterfall matches as
        // "waterfall", while a trailing slash leaves an empty last segment that never matches.
        val isWaterfallRequest = requestPath.split("/").last() ==
            "xmediator/waterfall".split("/").last()

        if (placementId != null && isWaterfallRequest) {
            val pacingStore = store as PacingStore
            val deadline = pacingStore.pacingDeadlines[placementId]
            // Example: a window opened at time 1000 with x3m-pacing 5000 expires at 6000, so a
            // request at 3000 is paced and one at 6000 goes through.
            if (deadline != null && pacingStore.currentTimeMillis() < deadline.expiresAt) {
                XMediatorLogger.warning(Category.pacing) { describeSleep(this@PacingInterceptor) }
                val sleepDuration = config.delayConfig.retryInterval
                runBlocking {
                    delay(sleepDuration)
                }
                // runBlocking holds the calling thread for the whole retry interval, then this 801
                // response with no headers and an empty body is returned without any network call.
                return Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_2)
                    .code(801)
                    .message("pacing")
                    .headers(Headers.headersOf())
                    .body("".toResponseBody(null))
                    .build()
            }
        }

        val response = chain.proceed(request)
        // Pacing headers are read from every response, not only waterfall ones; if either header
        // is missing or x3m-pacing is not a number, the response is returned untouched.
        val (pacingPlacementId, pacingTimeoutMillis) = parsePacingHeaders(response.headers) ?: return response
        val pacingStore = store as PacingStore
        val deadline = pacingStore.pacingDeadlines[pacingPlacementId]
        // An open window is never extended or shortened by a newer pacing header.
        if (deadline != null && pacingStore.currentTimeMillis() < deadline.expiresAt) return response
        pacingStore.pacingDeadlines[pacingPlacementId] =
            PacingDeadline(pacingStore.currentTimeMillis() + pacingTimeoutMillis)
        return response
    }

    private fun parsePacingHeaders(headers: Headers): Pair<String, Long>? {
        val pacingTimeout = headers["x3m-pacing"]?.toLongOrNull()
        val placementId = headers["x3m-placement-id"]

        if (pacingTimeout != null && placementId != null) {
            XMediatorLogger.warning(Category.pacing) { pacingHeadersMessage(pacingTimeout, placementId) }
            return placementId to pacingTimeout
        }
        return null
    }
}

private val describeSleep: PacingInterceptor.() -> String
    get() = { "Pacing applied sleep duration: ${config.delayConfig.retryInterval}" }

private val pacingHeadersMessage: (pacingTimeout: Long?, placementId: String?) -> String
    get() = { pacingTimeout, placementId -> "Pacing headers: pacingTimeout = $pacingTimeout, placementId = $placementId" }
