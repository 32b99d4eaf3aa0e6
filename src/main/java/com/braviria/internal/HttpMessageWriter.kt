package com.braviria.internal

import io.ktor.util.copyToBoth
import io.ktor.utils.io.ByteBufferChannel
import io.ktor.utils.io.a_2
import io.ktor.utils.io.close
import io.ktor.utils.io.writer
import k9.b
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope

internal fun appendHeaders(
    builder: StringBuilder,
    headers: Set<Map.Entry<String, List<String>>>,
    headersToRedact: Set<String>,
) {
    // Headers in headersToRedact print as *** instead of their values; matching is exact, so the
    // name's case must match.
    headers.toList()
        .sortedWith(MapKeyComparator())
        .forEach { (name, values) ->
            val headerValue = if (headersToRedact.contains(name)) {
                "***"
            } else {
                // Several values share one line; for example, [a, b] gives "a; b".
                values.joinToString("; ")
            }
            appendHeader(builder, name, headerValue)
        }
}

internal fun appendHeader(
    builder: StringBuilder,
    name: String,
    value: String,
) {
    builder.append("$name: $value").append('\n')
}

/**
 * Each branch must close or feed output; streamed bodies are returned as a copy backed by a new
 * channel, since the original channel is consumed here.
 */
internal suspend fun b.writeBody(output: a_2) = when (this) {
    is b.a_2 -> {
        val bytes = a()
        output.l(bytes, bytes.size)
        output.close()
        this
    }

    is b.c -> {
        val newChannel = ByteBufferChannel(false)
        readFrom().copyToBoth(output, newChannel)
        ChannelBackedContent(this, newChannel)
    }

    is b.d_2 -> {
        val newChannel = ByteBufferChannel(false)
        // the content is written into a separate channel which is then copied to both outputs
        GlobalScope.writer(Dispatchers.Unconfined) {
            this@writeBody.a(channel)
        }.channel.copyToBoth(output, newChannel)
        ChannelBackedContent(this, newChannel)
    }

    else -> {
        output.close()
        this
    }
}
