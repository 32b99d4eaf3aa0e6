/*
 * Fills a Ktor request builder from a ServerMessage. It picks the URL, sets the method and
 * user-agent headers, adds a JSON body for POST messages that have parameters, and applies a
 * per-message timeout. Custom-URL messages keep their own URL. Other messages get a URL built from
 * the configured host, prefix and path. Query parameters are appended in both cases.
 */
package com.braviria.internal

import android.net.Uri
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import java.net.URL
import org.json.JSONObject

/**
 * Configures a [HttpRequestBuilder] from an [ServerMessage].
 */
class RequestConfigurer(
    private val urlBuilder: RequestUrlBuilder,
    private val envelope: ServerMessage,
) : (HttpRequestBuilder) -> Unit {

    override fun invoke(builder: HttpRequestBuilder) {
        with(builder) {
            if (envelope.sourceType == RequestSource.CUSTOM_URL) {
                // For custom-URL messages the URL must be non-null, or this line throws.
                url.takeFrom(RequestUrlBuilder.appendQueryParams(envelope.url!!, envelope))
            } else {
                val config = urlBuilder.config
                val host = config.getApiHost()
                val baseUrl = if (host.startsWith("http://") || host.startsWith("https://")) {
                    host
                } else {
                    "https://$host"
                }
                // Slashes are trimmed from both ends of the prefix and the path, so prefix "api/"
                // and path "/config" give ".../api/config".
                val urlBuilderInstance = Uri.parse(baseUrl).buildUpon()
                    .appendEncodedPath(urlBuilder.slashTrimRegex.replace(config.getApiUrlPrefix(), ""))
                    .appendEncodedPath(urlBuilder.slashTrimRegex.replace(envelope.path as String, ""))
                val url = RequestUrlBuilder.appendQueryParams(URL(urlBuilderInstance.build().toString()), envelope)

                this.url.takeFrom(url)
            }

            method = HttpMethod(envelope.method.toString())
            headers(UserAgentHeaders(urlBuilder))

            // GET messages, and POST messages with no parameters, get no body or content type.
            if (envelope.method == RequestMethod.POST && envelope.postParams.isNotEmpty()) {
                setBody(JSONObject(envelope.postParams.toMap()).toString())
                contentType(ContentType.Application.Json)
            }
            val timeout = envelope.timeout
            if (timeout != null) {
                this.timeout(TimeoutConfig(timeout.toLong()))
            }
        }
    }
}
