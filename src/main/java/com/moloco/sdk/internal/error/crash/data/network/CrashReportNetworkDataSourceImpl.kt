/*
 * Sends one crash envelope over HTTP on the I/O dispatcher and turns the outcome into a
 * NetworkResponse. postReport gzips the bytes when it can and sets the envelope content type, the
 * optional auth header and the timeout. It then hands the response to handleResponse. On a 429,
 * parseRetryAfter converts the Retry-After header into a delay in milliseconds using the injected
 * clock.
 */
package com.moloco.sdk.internal.error.crash.data.network

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.scheduling.DispatcherProvider
import com.moloco.sdk.internal.scheduling.Schedulers
import com.moloco.sdk.xenoss.sdkdevkit.android.core.requestTimeout
import io.ktor.client.HttpClient
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.withContext

/**
 * Ktor implementation of [CrashNetworkClient]: POSTs the envelope to Sentry and classifies the
 * response as Success / RetryAfter / HttpError2 / Failure. Any thrown exception maps to Failure.
 */
internal class CrashReportNetworkDataSourceImpl(
    private val httpClient: HttpClient,
    private val authKey: String? = null,
    private val nowMillis: () -> Long = { System.currentTimeMillis() },
    private val dispatcherProvider: DispatcherProvider = Schedulers.dispatcherProvider(),
) : CrashNetworkClient {

    override suspend fun postReport(url: String, envelope: ByteArray): NetworkResponse = withContext(dispatcherProvider.io) {
        try {
            // Compression failure is not fatal: gzipBody becomes null and the raw envelope is sent
            // instead, without a Content-Encoding header.
            val gzipBody = runCatching { envelope.gzip() }.getOrNull()
            MolocoLogger.info(TAG, "POST crash envelope → $url (${envelope.size} bytes${gzipBody?.let { ", gzip ${it.size} bytes" } ?: ""}, auth=${authKey != null})")
            val response = httpClient.post(url) {
                setBody(gzipBody ?: envelope)
                if (gzipBody != null) {
                    headers { append(HttpHeaders.ContentEncoding, GZIP_ENCODING) }
                }
                contentType(ContentType.parse("application/x-sentry-envelope"))
                // The auth header is added only when an authKey was supplied, and its value is
                // sent exactly as given.
                authKey?.let { key -> headers { append(SentryDsn.AUTH_HEADER_NAME, key) } }
                requestTimeout(TIMEOUT_MILLIS)
            }
            MolocoLogger.info(TAG, "Crash envelope response: ${response.status.value} from $url")
            handleResponse(response)
        } catch (e: CancellationException) {
            // Propagate coroutine cancellation so structured concurrency works
            throw e
        } catch (e: Exception) {
            MolocoLogger.error(TAG, "Crash report POST failed", e)
            NetworkResponse.Failure.INSTANCE
        }
    }

    private fun handleResponse(response: HttpResponse): NetworkResponse {
        val status = response.status.value
        // Order matters: 429 must be checked before the general 4xx range, or rate limiting would
        // be reported as HttpError2. Statuses outside 2xx and 4xx, such as 503 or any 3xx, end up
        // as Failure.
        return when {
            status in 200..299 -> NetworkResponse.Success.INSTANCE
            // RetryAfter may carry a null delay when the header is missing or unreadable.
            status == TOO_MANY_REQUESTS -> NetworkResponse.RetryAfter(
                parseRetryAfter(response.headers[HttpHeaders.RetryAfter]),
            )
            status in 400..499 -> NetworkResponse.HttpError2(status)
            else -> NetworkResponse.Failure.INSTANCE
        }
    }

    /** Parses Retry-After as numeric seconds (→ ms) or an RFC 1123 HTTP date; null if absent/unparseable. */
    private fun parseRetryAfter(value: String?): Long? {
        val raw = value?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // A numeric value is read as seconds: "120" gives 120000 ms, "1.5" gives 1500 ms, and a
        // negative value is clamped to 0.
        raw.toDoubleOrNull()?.let { seconds ->
            return (seconds * 1_000).toLong().coerceAtLeast(0L)
        }
        return try {
            // Otherwise the value is read as an HTTP date, and the delay is that time minus
            // nowMillis(); a date already in the past yields 0.
            SimpleDateFormat(RETRY_AFTER_DATE_FORMAT, Locale.US).parse(raw)?.let { date ->
                (date.time - nowMillis()).coerceAtLeast(0L)
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun ByteArray.gzip(): ByteArray {
        val bytesOut = ByteArrayOutputStream(this.size / 2)
        // use closes the GZIP stream, which finishes the compressed output, before toByteArray
        // reads it; reading earlier would return incomplete data.
        GZIPOutputStream(bytesOut).use { it.write(this) }
        return bytesOut.toByteArray()
    }

    companion object {
        private const val TAG = "CrashReportNetworkDataSource"

        // Timeout in milliseconds
        private const val TIMEOUT_MILLIS = 10_000L
        private const val TOO_MANY_REQUESTS = 429

        // RFC 1123 format for parsing HTTP-date Retry-After headers (English for the "GMT"/day names)
        private const val RETRY_AFTER_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz"
        private const val GZIP_ENCODING = "gzip"
    }
}
