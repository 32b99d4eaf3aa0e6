/*
 * Replaces an outgoing Ktor body with the given ByteReadChannel while keeping the original's
 * content type, length, status and headers, copied once at construction. Attribute reads and
 * writes go straight to the original content, so both objects share one set of properties.
 */
package com.braviria.internal

import io.ktor.http.content.OutgoingContent
import io.ktor.util.AttributeKey
import io.ktor.utils.io.ByteReadChannel

internal class ReadChannelContentWrapper(
    private val originalContent: OutgoingContent,
    private val channel: ByteReadChannel,
) : OutgoingContent.ReadChannelContent() {

    override val contentType = originalContent.contentType
    override val contentLength = originalContent.contentLength
    override val status = originalContent.status
    override val headers = originalContent.headers

    override fun <T : Any> getProperty(key: AttributeKey<T>): T? = originalContent.getProperty(key)

    override fun readFrom(): ByteReadChannel = channel

    override fun <T : Any> setProperty(key: AttributeKey<T>, value: T?) {
        originalContent.setProperty(key, value)
    }
}
