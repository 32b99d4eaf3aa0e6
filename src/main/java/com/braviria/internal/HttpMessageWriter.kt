/*
 * Formats HTTP headers as text lines and writes an outgoing body to a given channel. Where reading
 * the body would use it up, a replacement content built on a second copy is returned so the
 * request can still be sent.
 */
package com.braviria.internal

import io.ktor.util.copyToBoth
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.close
import io.ktor.utils.io.writeFully
import io.ktor.utils.io.writer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope

internal fun StringBuilder.appendHeaders(
    headers: Set<Map.Entry<String, List<String>>>,
    headersToRedact: Set<String>,
) {
    // Sorting with MapKeyComparator fixes the line order whatever order the set iterates in.
    headers.toList()
        .sortedWith(MapKeyComparator())
        .forEach { (name, values) ->
            val headerValue = if (headersToRedact.contains(name)) {
                "***"
            } else {
                // Several values share one line, for example ["a", "b"] becomes "a; b".
                values.joinToString("; ")
            }
            appendHeader(name, headerValue)
        }
}

internal fun StringBuilder.appendHeader(
    name: String,
    value: String,
) {
    append("$name: $value").append('\n')
}

internal suspend fun OutgoingContent.writeBody(output: ByteWriteChannel) = when (this) {
    is OutgoingContent.ByteArrayContent -> {
        // A byte array can be read again, so the same content is returned.
        val bytes = bytes()
        output.writeFully(bytes, 0, bytes.size)
        output.close()
        this
    }

    is OutgoingContent.ReadChannelContent -> {
        // A read channel can be consumed only once, so its bytes are copied both to the output and
        // to a new channel that backs the returned content.
        val newChannel = ByteChannel(false)
        readFrom().copyToBoth(output, newChannel)
        ChannelBackedContent(this, newChannel)
    }

    is OutgoingContent.WriteChannelContent -> {
        val newChannel = ByteChannel(false)
        // the content is written into a separate channel which is then copied to both outputs
        GlobalScope.writer(Dispatchers.Unconfined) {
            this@writeBody.writeTo(channel)
        }.channel.copyToBoth(output, newChannel)
        ChannelBackedContent(this, newChannel)
    }

    else -> {
        // Other content kinds have no body to copy, so the output is only closed, which ends its
        // stream.
        output.close()
        this
    }
}
