/*
 * Builds Ktor HTTP requests from ServerMessage objects by resolving the URL and setting the
 * method, User-Agent, an optional JSON body and optional timeouts. Custom-URL messages keep their
 * own URL; all others join the configured API host, prefix and path, and both kinds get the GET
 * params appended as a query.
 */
package com.braviria.internal

import android.net.Uri
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import java.net.URL
import kotlin.text.Regex
import org.json.JSONObject

internal class RequestFactory(
    private val config: AppConfig,
    private val device: DeviceInfo3,
) {
    private val trailingSlashRegex = Regex("/+$")
    /**
     * Strips leading and trailing runs of slashes, so "/v1/" becomes "v1" and appendEncodedPath
     * adds exactly one separator.
     */
    private val slashTrimRegex = Regex("^/+|/+$")

    fun buildRequest(message: ServerMessage): HttpRequestBuilder = HttpRequestBuilder().apply {
        configureRequest(message)
    }

    private fun HttpRequestBuilder.configureRequest(message: ServerMessage) {
        val url = if (message.type == RequestSource.CUSTOM_URL) {
            // message.url must be non-null here; on the other branch message.path must be a
            // String. Otherwise these lines throw.
            appendQuery(message.url!!, message)
        } else {
            val base = config.getApiHost().let {
                if (it.startsWith("http://") || it.startsWith("https://")) it else "https://$it"
            }
            Uri.parse(base).buildUpon()
                .appendEncodedPath(config.getApiUrlPrefix().replace(slashTrimRegex, ""))
                .appendEncodedPath((message.path as String).replace(slashTrimRegex, ""))
                .build()
                .toString()
                .let { appendQuery(URL(it), message) }
        }

        this.url { takeFrom(url) }
        this.method = HttpMethod(message.method.toString())

        headers { addUserAgentHeader() }

        // Only a POST with parameters gets a body, serialized as one JSON object; without it, no
        // body or content type is set.
        val postBody = if (message.method == RequestMethod.POST && message.postParams.isNotEmpty()) {
            JSONObject(message.postParams.toMap()).toString()
        } else {
            null
        }

        postBody?.let {
            setBody(it)
            contentType(ContentType.Application.Json)
        }

        // A single value sets the connect, request and socket timeouts alike. With no timeout, the
        // client defaults apply.
        message.timeout?.toLong()?.let { configureTimeout(it) }
    }

    private fun HeadersBuilder.addUserAgentHeader() {
        append(HttpHeaders.UserAgent, device.getUserAgent())
    }

    private fun HttpRequestBuilder.configureTimeout(millis: Long) {
        timeout {
            connectTimeoutMillis = millis
            requestTimeoutMillis = millis
            socketTimeoutMillis = millis
        }
    }

    companion object {
        private fun appendQuery(url: URL, message: ServerMessage): URL {
            if (message.getParams.isEmpty()) return url
            val uri = Uri.parse(url.toString())
            // Picks the joiner: "?" with no query, nothing if the query already ends in "&",
            // otherwise "&". For example, "/a?x=1" plus y=2 gives "/a?x=1&y=2".
            val separator = when {
                uri.encodedQuery.isNullOrEmpty() -> "?"
                uri.encodedQuery!!.endsWith("&") -> ""
                else -> "&"
            }
            val query = QueryStringEncoder.buildQuery(message.getParams, null)
            return URL("$uri$separator$query")
        }
    }
}
