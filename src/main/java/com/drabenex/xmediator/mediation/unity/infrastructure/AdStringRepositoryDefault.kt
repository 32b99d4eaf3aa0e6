/*
 * Fetches a text body over HTTP on an IO coroutine and hands the outcome to a callback on the main
 * thread. The latest request's Job and its open HttpURLConnection sit in volatile fields. Starting
 * a new request cancels the previous Job first, so at most one fetch per instance is meant to be
 * live. The connection field is set once the connection is opened and cleared in a finally block
 * before disconnecting.
 */
package com.drabenex.xmediator.mediation.unity.infrastructure

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class AdStringRepositoryDefault {

    /**
     * SupervisorJob keeps one failed request from cancelling the scope, so later calls can still
     * launch.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @Volatile
    internal var job: Job? = null

    @Volatile
    internal var connection: HttpURLConnection? = null

    fun getAdString(url: String, callback: (Result<String>) -> Unit) {
        // Only one request runs at a time; a new one cancels the previous
        job?.cancel()
        job = scope.launch {
            // Any throw becomes a failed Result rather than escaping the coroutine: a malformed
            // URL, a timeout or a non-2xx status.
            val result = runCatching {
                val urlConnection = URL(url).openConnection() as HttpURLConnection
                connection = urlConnection
                // If the job was cancelled before the connection opened, it fails here without
                // sending anything.
                if (!isActive) {
                    throw IOException("Cancelled before connect")
                }
                urlConnection.connectTimeout = TIMEOUT_MS
                urlConnection.readTimeout = TIMEOUT_MS
                try {
                    // Reading responseCode is what actually connects and sends the request.
                    val responseCode = urlConnection.responseCode
                    // For example, 204 passes, while 404 fails with the message
                    // ad_string_http_error_404.
                    if (responseCode !in 200..299) {
                        throw Exception("ad_string_http_error_${urlConnection.responseCode}")
                    }
                    urlConnection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                } finally {
                    // Runs on success and on failure alike.
                    connection = null
                    urlConnection.disconnect()
                }
            }
            // If this job was cancelled, withContext throws on entry and the callback is not
            // invoked.
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }

    companion object {
        /**
         * Applied separately to connect and to read, so a slow request can take up to about 20
         * seconds.
         */
        private const val TIMEOUT_MS = 10_000
    }
}
