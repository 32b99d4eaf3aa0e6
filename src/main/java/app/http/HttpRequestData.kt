package app.http

import io.ktor.http.Url
import kotlinx.coroutines.e1_2
import protocol.HeadersReadOnly
import protocol.HttpMethod2

/**
 * Data of an HTTP request: URL, method, headers, body, execution context and attributes.
 */
public class HttpRequestData(
        val url: Url,
        val method: HttpMethod2,
        val headers: HeadersReadOnly,
        public val body: io.ktor.http.content.g,
        val executionContext: e1_2,
        val attributes: io.ktor.util.b_2
) {
    /** Keys of the engine attribute map, or an empty set when that map is absent. */
    val engineAttributeKeys: Set<*> =
            ((attributes as io.ktor.util.f_2).d(io.ktor.client.engine.f_2.a) as Map<*, *>?)?.keys ?: emptySet<Any>()

    /**
     * Returns a string representation of this request with the URL and the method.
     */
    override fun toString(): String = "HttpRequestData(url=$url, method=$method)"
}
