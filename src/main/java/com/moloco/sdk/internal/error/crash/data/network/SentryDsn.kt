package com.moloco.sdk.internal.error.crash.data.network

import java.net.URI

/**
 * Parses a Sentry DSN string (e.g. `https://publicKey@host/projectId`) into the envelope URL and
 * `X-Sentry-Auth` header value. Returns null for an invalid DSN. Pure Kotlin, no Android deps.
 */
internal class SentryDsn private constructor(val envelopeUrl: String, val authHeader: String) {

    companion object {
        const val AUTH_HEADER_NAME = "X-Sentry-Auth"
        const val SENTRY_PROTOCOL_VERSION = 7

        fun parse(dsn: String?): SentryDsn? {
            val trimmed = dsn?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            return try {
                val uri = URI(trimmed)
                // The user-info part is the public key; without it there is nothing to
                // authenticate with, so the DSN is rejected.
                val publicKey = uri.userInfo?.takeIf { it.isNotBlank() } ?: return null
                val host = uri.host?.takeIf { it.isNotBlank() } ?: return null
                val protocol = uri.scheme?.takeIf { it.isNotBlank() } ?: return null
                // Only the last path segment is the project id: path "/sub/42/" gives "42".
                val projectId = uri.path
                    .trim('/')
                    .substringAfterLast('/')
                    .takeIf { it.isNotBlank() }
                    ?: return null
                // URI reports -1 when no port is given
                val authority = if (uri.port != -1) "$host:${uri.port}" else host
                val envelopeUrl = "$protocol://$authority/api/$projectId/envelope/"
                val authHeader =
                        "Sentry sentry_key=$publicKey, sentry_version=$SENTRY_PROTOCOL_VERSION"
                SentryDsn(envelopeUrl, authHeader)
            } catch (_: Exception) {
                null
            }
        }
    }
}
