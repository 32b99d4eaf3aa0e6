/*
 * Wraps a request body so its bytes are gzip-compressed as they are written, keeping the wrapped
 * body's content type.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.buffer
import okio.gzip

internal class GzipRequestBody(private val body: RequestBody) : RequestBody() {

    /**
     * -1 reports the length as unknown, since the compressed size exists only after writing.
     */
    override fun contentLength(): Long = -1

    override fun contentType(): MediaType? =
        body.contentType()

    override fun writeTo(sink: BufferedSink) {
        val gzipSink = sink.gzip().buffer()
        gzipSink.use { body.writeTo(it) }
    }
}
