package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.charset
import io.ktor.http.content.OutgoingContent
import io.ktor.util.AttributeKey
import io.ktor.utils.io.ByteBufferChannel
import java.util.TreeSet
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Logs every HTTP request into a [NetworkLogBuffer] attached to the call.
 */
internal class HttpRequestLogger(val headersToRedact: TreeSet<String>) {

    companion object {
        /**
         * Public key name under which the logger is registered.
         */
        val LOGGER_KEY = AttributeKey<Any>("BraviriaLogger")
    }

    suspend fun logRequest(request: HttpRequestBuilder): OutgoingContent? {
        val content = request.d as OutgoingContent
        val networkLogBuffer = NetworkLogBuffer()
        // The response logger reads this buffer back from the call attributes, so both halves
        // share one log.
        request.f.a(BraviriaCallLoggerKey.KEY, networkLogBuffer)
        val logBuilder = StringBuilder()
        // This line is always written, so headersMessage is never empty below.
        logBuilder.append("--> ${request.b.a} ${io.ktor.http.e0_2.a(request.a)}")
        logBuilder.appendLine()

        content.contentType?.let { contentType ->
            logBuilder.appendHeader("Content-Type", contentType.toString())
        }

        content.contentLength?.let { contentLength ->
            logBuilder.appendHeader("Content-Length", contentLength.toString())
        }

        val requestHeaders = request.c_3
        logBuilder.appendHeaders(requestHeaders.a(), headersToRedact)

        val contentHeaders = content.headers
        logBuilder.appendHeaders(contentHeaders.a(), headersToRedact)

        val headersMessage = logBuilder.toString()

        if (headersMessage.isNotEmpty()) {
            networkLogBuffer.requestLog.append(headersMessage.trim()).append('\n')
        }

        if (headersMessage.isEmpty()) {
            if (networkLogBuffer.flushed.compareAndSet(false, true)) {
                val trim = networkLogBuffer.requestLog.trim().toString()
                if (trim.isNotEmpty()) {
                    ErrorReporter.NETWORK.log(
                        RequestLogMessage(trim)
                    )
                }
            }
            return null
        }

        // The body is copied into a channel and logged once it has been read
        val bodyLogBuilder = StringBuilder()
        val contentType = content.contentType
        val charset = contentType?.charset() ?: Charsets.UTF_8
        // The body is copied into this channel while ResponseBodyLogger reads it into
        // bodyLogBuilder.
        val channel = ByteBufferChannel(false)
        GlobalScope.launch(
            kotlinx.coroutines.t0_2.b_4,
            block = ResponseBodyLogger(channel, charset, request, bodyLogBuilder, content),
        )
            .invokeOnCompletion(LogFlushHandler(networkLogBuffer, bodyLogBuilder))

        // The caller sends the returned content, which also feeds channel as the body is written.
        return content.observeBody(channel)
    }
}
