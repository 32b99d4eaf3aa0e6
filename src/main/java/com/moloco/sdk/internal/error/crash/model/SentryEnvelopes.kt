package com.moloco.sdk.internal.error.crash.model

import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Utility class to build a Sentry envelope.
 */
internal object SentryEnvelopes {

    /** Content type of a Sentry envelope. */
    const val CONTENT_TYPE: String = "application/x-sentry-envelope"
    const val TIMESTAMP_FORMAT: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    const val EVENT_TYPE: String = "event"

    /** Returns a random UUID hex string suitable for "event_id" (no dashes). */
    fun randomEventId(): String = UUID.randomUUID().toString().replace("-", "")

    /**
     * Builds the raw envelope bytes:
     * - Envelope headers: {"event_id":"...","sent_at":"..."}
     * - Item headers: {"type":"event","length":N}
     * - Payload: the given JSON string as bytes.
     */
    fun buildEnvelope(eventId: String, sentAt: String, reportJson: String): ByteArray {
        // The length is needed before encoding because the item header states it and comes before
        // the payload.
        val payloadLength = computeUtf8Length(reportJson)
        val header = buildEnvelopeHeader(eventId, sentAt, payloadLength)
        // Header bytes come first, and the encoder below fills the remaining payloadLength bytes.
        val result = header.copyOf(header.size + payloadLength)

        // Lossy encode: use replacement for any malformed or unmappable characters.
        val encoder = Charsets.UTF_8.newEncoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE)
        val buffer = ByteBuffer.wrap(result, header.size, payloadLength)
        val cb = CharBuffer.wrap(reportJson)
        val coderResult = encoder.encode(cb, buffer, true)
        val flushResult = encoder.flush(buffer)
        // Any mismatch between the predicted and the actual byte count ends up here, so the
        // payload is re-encoded and the header rebuilt from its real size.
        if (coderResult.isError || flushResult.isError || coderResult.isOverflow || flushResult.isOverflow || buffer.hasRemaining()) {
            // Fallback for error
            val payload = reportJson.toByteArray(Charsets.UTF_8)
            val correctHeader = buildEnvelopeHeader(eventId, sentAt, payload.size)
            return correctHeader + payload
        }

        return result
    }

    /** Returns the number of UTF-8 bytes the string would encode to. */
    fun computeUtf8Length(s: String): Int {
        var count = 0
        var i = 0
        while (i < s.length) {
            val c = s[i]
            count += when {
                c.code < 0x80 -> 1
                c.code < 0x800 -> 2
                // A valid surrogate pair is one code point of 4 bytes, so its low half is skipped.
                // For example, "a" + "é" + "€" + an emoji counts 1+2+3+4 = 10.
                c.isHighSurrogate() && i + 1 < s.length && s[i + 1].isLowSurrogate() -> {
                    i++
                    4
                }
                // Unpaired surrogates count as a single replacement byte.
                c.isSurrogate() -> 1
                else -> 3
            }
            i++
        }
        return count
    }

    /** Formats a timestamp as ISO 8601 UTC (yyyy-MM-dd'T'HH:mm:ss.SSS'Z'). */
    fun formatTimestamp(timeMs: Long): String {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII.
        val format = SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US)
        // The literal 'Z' is only correct when formatting in UTC.
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(timeMs)
    }

    private fun buildEnvelopeHeader(eventId: String, sentAt: String, length: Int): ByteArray {

        val envelopeHeader = buildJsonObject {
            put("event_id", eventId)
            put("sent_at", sentAt)
        }.toString()

        val itemHeader = buildJsonObject {
            put("type", EVENT_TYPE)
            put("length", length)
        }.toString()

        // Each header ends with a newline, and "length" counts only payload bytes.
        return "$envelopeHeader\n$itemHeader\n".toByteArray(Charsets.UTF_8)
    }
}
