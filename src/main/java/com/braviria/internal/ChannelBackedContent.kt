package com.braviria.internal

import io.ktor.http.content.OutgoingContent
import io.ktor.util.AttributeKey
import io.ktor.utils.io.ByteReadChannel

/**
 * The request content as it was, with its body read from the copy that the logger fed.
 */
internal class ChannelBackedContent(
    private val original: OutgoingContent,
    private val channel: ByteReadChannel,
) : OutgoingContent.ReadChannelContent() {
    override val contentType = original.contentType
    override val contentLength = original.contentLength
    override val status = original.status
    override val headers = original.headers

    override fun <T : Any> getProperty(key: AttributeKey<T>): T? = original.getProperty(key)

    override fun <T : Any> setProperty(key: AttributeKey<T>, value: T?) = original.setProperty(key, value)

    override fun readFrom(): ByteReadChannel = channel
}
