package com.braviria.internal

import io.ktor.utils.io.ByteReadChannel
import java.nio.charset.Charset

private class ResponseBodyLogger(
    private val bodyChannel: io.ktor.utils.io.a_2,
    private val bodyCharset: Charset,
    private val request: io.ktor.client.request.a_2,
    private val builder: StringBuilder,
    private val response: k9.b,
) {
    suspend fun log() {
        val content =
            try {
                r9.b.d(ByteReadChannel.a_2.a(bodyChannel), bodyCharset)
            } catch (e: Throwable) {
                null
            }
        val method = request.b.a
        if (content == null || content.isEmpty()) {
            builder.append("--> END $method")
            builder.append('\n')
        } else if (RedactionRules.isEncoded(request.c_3.a()) || RedactionRules.isEncoded(response.headers.a())) {
            builder.append("--> END $method (encoded body omitted)")
            builder.append('\n')
        } else if (RedactionRules.isPrintable(content)) {
            builder.append(content)
            builder.append('\n')
            builder.append("--> END $method (${bodyChannel.p()}-byte body)")
            builder.append('\n')
        } else {
            // Non-printable content is reported only by its byte count.
            builder.append("--> END $method (binary ${bodyChannel.p()}-byte body omitted)")
            builder.append('\n')
        }
    }
}
