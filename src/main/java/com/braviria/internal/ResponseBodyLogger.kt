/*
 * Appends the remaining body from a channel to a log builder and ends with an END line for the
 * request method. That line says why the body was left out when it is empty or unreadable, encoded
 * according to request or content headers, or not printable.
 */
package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readText
import java.nio.charset.Charset

internal class ResponseBodyLogger(
    private val bodyChannel: ByteReadChannel,
    private val bodyCharset: Charset,
    private val request: HttpRequestBuilder,
    private val builder: StringBuilder,
    private val requestBody: OutgoingContent,
) {
    suspend fun log() {
        val content =
            try {
                // A read or decode failure becomes null and is then logged the same way as an
                // empty body.
                bodyChannel.readRemaining().readText(bodyCharset)
            } catch (e: Throwable) {
                null
            }
        val method = request.method.value
        if (content == null || content.isEmpty()) {
            builder.append("--> END $method")
            builder.append('\n')
        } else if (RedactionRules.isEncoded(request.headers.entries()) || RedactionRules.isEncoded(requestBody.headers.entries())) {
            builder.append("--> END $method (encoded body omitted)")
            builder.append('\n')
        } else if (RedactionRules.isPrintable(content)) {
            builder.append(content)
            builder.append('\n')
            // totalBytesRead gives the body size here because readRemaining has already drained
            // the channel.
            builder.append("--> END $method (${bodyChannel.totalBytesRead}-byte body)")
            builder.append('\n')
        } else {
            builder.append("--> END $method (binary ${bodyChannel.totalBytesRead}-byte body omitted)")
            builder.append('\n')
        }
    }
}
