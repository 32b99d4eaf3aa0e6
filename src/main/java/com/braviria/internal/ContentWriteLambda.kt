/*
 * Streams an OutgoingContent body into a ByteWriteChannel, then flushes so the written bytes are
 * passed on.
 */
package com.braviria.internal

import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteWriteChannel

/** Writes the content into the channel and flushes it. */
internal class ContentWriteLambda(
    val outgoingContent: OutgoingContent,
    val byteWriteChannel: ByteWriteChannel
) {

    suspend fun invoke() {
            // Only WriteChannelContent is accepted; any other subtype throws ClassCastException
            // before anything is written.
            val content = outgoingContent as OutgoingContent.WriteChannelContent
            content.writeTo(byteWriteChannel)
            byteWriteChannel.flush()
    }

}
