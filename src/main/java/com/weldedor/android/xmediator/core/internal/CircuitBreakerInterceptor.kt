/*
 * OkHttp interceptor that sends waterfall requests through a PausableSchedulerBreaker, keyed per
 * host and path, while the global circuit-breaker toggle is on. Other URLs, and every request
 * while the toggle is off, go straight to the chain. If the breaker refuses the call, a synthetic
 * 995 response with an empty body is returned in place of the exception.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class CircuitBreakerInterceptor(
    private val circuitBreaker: PausableSchedulerBreaker
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()

        if (!XMediatorToggles.isGlobalCircuitBreakerEnabled) return chain.proceed(req)

        val url = req.url
        if (!isWaterfallCircuitBreakerUrl(url)) {
            return chain.proceed(req)
        }

        return try {
            // Arguments in order: the call, cleanup that closes a response, the key, and the
            // failure-code extractor. The key joins host and path with no separator, e.g.
            // example.com and /waterfall give example.com/waterfall.
            circuitBreaker.execute(
                { chain.proceedRequest(req) },
                { it.close() },
                url.host + url.encodedPath,
                { it.extractFailureCode() },
            )
        } catch (e: CircuitOpenException) {
            // The status code is added to the message only when the exception carries one.
            val message = e.statusCode?.let { "Circuit open due to code: $it" } ?: "Circuit open"
            // Callers receive an ordinary HTTP response, so circuit-open can be handled like any
            // error code.
            Response.Builder()
                .protocol(Protocol.HTTP_2)
                .code(995)
                .message(message)
                .request(req)
                .headers(Headers.Builder().build())
                .body("".toResponseBody(null))
                .build()
        }
    }

    // Failure code for the breaker; null for successful responses and for the breaker's own 995 responses.
    private fun Response.extractFailureCode(): Int? =
        if (this.isSuccessful) null else this.code.takeUnless { it == 995 }

    private fun Interceptor.Chain.proceedRequest(req: Request): Response =
        proceed(req)

}
