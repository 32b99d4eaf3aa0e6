/*
 * Re-sends a request while the status code is not 200, 400 or 404, up to retryCount extra
 * attempts, with linearly growing delays. The last response is returned whatever its status.
 */
package games.my.mrgs.gdpr.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.internal.api.HttpClient
import games.my.mrgs.internal.api.HttpResponse
import games.my.mrgs.internal.api.HttpRequest
import interceptor.InterceptorChain
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class RetryInterceptor(private val retryCount: Int) : HttpClient {

    private val retryDelayMillis = TimeUnit.SECONDS.toMillis(3)

    override fun execute(chain: InterceptorChain): HttpResponse {
        val request = chain.request as HttpRequest
        var response = chain.proceed(request)
        var retries = 0
        // With retryCount 2 there are at most three calls, with waits of 3000 ms and 6000 ms. With
        // 0, the first response is returned as is.
        while (retries < retryCount) {
            when (response.statusCode) {
                HttpURLConnection.HTTP_OK,
                HttpURLConnection.HTTP_BAD_REQUEST,
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    // These codes are treated as final: success, or errors that repeating would
                    // not change.
                    return response
                }
                else -> {
                    retries++
                    try {
                        Thread.sleep(retryDelayMillis * retries)
                    } catch (ignore: InterruptedException) {
                        // Keep the interrupt and stop retrying.
                        Thread.currentThread().interrupt()
                        return response
                    }
                    response = chain.proceed(request)
                }
            }
        }
        return response
    }
}
