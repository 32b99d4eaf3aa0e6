/*
 * Its companion is the Ktor client plugin object: it takes its HttpClientPlugin members from
 * ResponseObserverInstaller by delegation, and LOGGER_KEY is its attribute key. logRequest puts a
 * fresh NetworkLogBuffer into the request attributes under the call-logger key, which is where
 * ResponseLogger later looks for it. It then writes the method, URL, content type and length, and
 * request and content headers into it, passing headersToRedact to appendHeaders. The body is
 * copied into a ByteChannel that a coroutine reads to log it. LogFlushHandler runs when that
 * coroutine ends.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.charset
import io.ktor.http.content.OutgoingContent
import io.ktor.util.AttributeKey
import io.ktor.utils.io.ByteChannel
import java.util.TreeSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Logs every HTTP request into a [NetworkLogBuffer] attached to the call.
 */
internal class HttpRequestLogger(val headersToRedact: TreeSet<String>) {

    companion object : HttpClientPlugin<SensitiveHeaders, HttpRequestLogger> by ResponseObserverInstaller() {
        val LOGGER_KEY = AttributeKey<HttpRequestLogger>("BraviriaLogger")
    }

    suspend fun logRequest(request: HttpRequestBuilder): OutgoingContent? {
        val content = request.body as OutgoingContent
        val networkLogBuffer = NetworkLogBuffer()
        // Stored before any text is built, so the response side finds this same buffer even if
        // logging the request fails later.
        request.attributes.put(BraviriaCallLoggerKey.KEY, networkLogBuffer)
        val logBuilder = StringBuilder()
        logBuilder.append("--> ${request.method.value} ${request.url.buildString()}")
        logBuilder.appendLine()

        content.contentType?.let { contentType ->
            logBuilder.appendHeader("Content-Type", contentType.toString())
        }

        content.contentLength?.let { contentLength ->
            logBuilder.appendHeader("Content-Length", contentLength.toString())
        }

        val requestHeaders = request.headers
        logBuilder.appendHeaders(requestHeaders.entries(), headersToRedact)

        val contentHeaders = content.headers
        logBuilder.appendHeaders(contentHeaders.entries(), headersToRedact)

        val headersMessage = logBuilder.toString()

        if (headersMessage.isNotEmpty()) {
            // The header block is trimmed and ends with exactly one newline before it enters the
            // buffer.
            networkLogBuffer.messageBuilder.append(headersMessage.trim()).append('\n')
        }

        if (headersMessage.isEmpty()) {
            if (networkLogBuffer.ready.compareAndSet(false, true)) {
                val text = networkLogBuffer.messageBuilder.trim().toString()
                if (text.isNotEmpty()) {
                    ErrorReporter.NETWORK.log(
                        TrimString(text)
                    )
                }
            }
            return null
        }

        // The body is copied into a channel and logged once it has been read
        val bodyLogBuilder = StringBuilder()
        val contentType = content.contentType
        // The charset comes from the Content-Type parameter; without one, the body is decoded as
        // UTF-8.
        val charset = contentType?.charset() ?: Charsets.UTF_8
        val channel = ByteChannel(false)
        // Dispatchers.Unconfined starts ResponseBodyLogger on the current thread up to its first
        // suspension. LogFlushHandler then moves the collected body text into networkLogBuffer
        // when the job completes or fails.
        GlobalScope.launch(
            Dispatchers.Unconfined,
            block = { ResponseBodyLogger(channel, charset, request, bodyLogBuilder, content).log() },
        )
            .invokeOnCompletion(LogFlushHandler(networkLogBuffer, bodyLogBuilder))

        // Writing the body into the channel is what feeds the logging coroutine launched above.
        return content.writeBody(channel)
    }
}
