/*
 * Presents HttpRequestData as an HttpRequest tied to a call. Method, URL, headers and attributes
 * are captured from the data once, while the coroutine context is read from the call on every
 * access.
 */
package app.http

import io.ktor.http.Url
import kotlin.coroutines.CoroutineContext
import protocol.Headers2
import protocol.HeadersReadOnly
import protocol.HttpMethod2

public class DelegatingHttpRequest(
        val call: io.ktor.client.call.d_2,
        data: HttpRequestData
) : HttpRequest {
    override val method: HttpMethod2 = data.method
    override val url: Url = data.url

    private val _headers: HeadersReadOnly = data.headers
    override val headers: Headers2
        get() = _headers

    override val coroutineContext: CoroutineContext
        get() = call.coroutineContext

    override val attributes: io.ktor.util.b_2 = data.attributes
}
