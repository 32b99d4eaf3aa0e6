/*
 * Adds a response block to the buffer that HttpRequestLogger.logRequest stored on the call. The
 * block holds the status, URL, elapsed time and headers (with the logger's headersToRedact), then
 * either the body text or a marker saying why it was left out. A failure while building the text
 * goes to ErrorReporter.NETWORK instead of propagating. The finally block appends whatever text
 * was built and flushes the buffer even after such a failure.
 */
package com.braviria.internal

import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.charset
import io.ktor.util.InternalAPI
import io.ktor.utils.io.core.readText

/**
 * Logs every HTTP response into the [NetworkLogBuffer] of its call.
 */
internal class ResponseLogger(val logger: HttpRequestLogger) {

    suspend operator fun invoke(response: HttpResponse) {
        // The buffer must already be in the call attributes; Ktor's Attributes get fails when the
        // key is absent.
        val networkLogBuffer: NetworkLogBuffer = response.call.attributes[BraviriaCallLoggerKey.KEY]
        val logBuilder = StringBuilder()
        try {
            try {
                logResponse(response, logBuilder)
            } catch (e: Throwable) {
                ErrorReporter.NETWORK.report(e) { "<-- HTTP response log failed: $e" }
            }
        } finally {
            val message = logBuilder.toString().trim()
            networkLogBuffer.textBuffer.append(message)
            networkLogBuffer.flush()
        }
    }

    @OptIn(InternalAPI::class)
    private suspend fun logResponse(
        response: HttpResponse,
        logBuilder: StringBuilder
    ) {
        val url = response.call.request.url
        // With a request timestamp of 1500 and a response timestamp of 1620, the line reads "<--
        // 200 OK <url> (120ms)".
        val duration = response.responseTime.timestamp - response.requestTime.timestamp
        val headers = response.headers.entries()

        logBuilder.append("<-- ${response.status} $url ($duration" + "ms)")
        logBuilder.appendLine()
        logBuilder.appendHeaders(headers, logger.headersToRedact)

        val channel = response.content
        channel.awaitContent()
        // A non-positive availableForRead means there is no body to show, so only the end marker is written.
        if (channel.availableForRead <= 0) {
            logBuilder.append("<-- END HTTP")
            logBuilder.appendLine()
            return
        }

        // A body flagged as encoded or binary by its headers is never read, so only a marker is
        // written.
        val isEncodedBody = RedactionRules.isEncoded(headers)
        val isBinaryBody = RedactionRules.isBinary(headers)
        if (isEncodedBody || isBinaryBody) {
            logBuilder.append("<-- END HTTP (encoded body omitted)")
            logBuilder.appendLine()
            return
        }

        val contentTypeString = response.headers["Content-Type"]
        val contentType = contentTypeString?.let { ContentType.parse(it) }
        // The charset comes from the response Content-Type header and falls back to UTF-8 when the
        // header or its charset parameter is missing.
        val charset = contentType?.charset() ?: Charsets.UTF_8

        // A body that cannot be read is logged as binary
        var bodyText: String? = null
        try {
            // Reads everything left in the channel as one text, decoded with the chosen charset.
            bodyText = channel.readRemaining(Long.MAX_VALUE).readText(charset)
        } catch (_: Throwable) {
        }

        // An empty or non-printable body is replaced by its size, taken from the bytes the channel
        // has read so far.
        if (bodyText.isNullOrEmpty() || !RedactionRules.isPrintable(bodyText)) {
            val size = channel.totalBytesRead
            logBuilder.append("<-- END HTTP (binary $size-byte body omitted)")
            logBuilder.appendLine()
            return
        }

        // A blank line separates the headers from the body text, and a 512-byte body ends with
        // "<-- END HTTP (512-byte body)".
        logBuilder.appendLine()
        logBuilder.append(bodyText)
        logBuilder.appendLine()
        val text = "<-- END HTTP (${channel.totalBytesRead}-byte body)"
        logBuilder.append(text)
        logBuilder.appendLine()
    }
}
