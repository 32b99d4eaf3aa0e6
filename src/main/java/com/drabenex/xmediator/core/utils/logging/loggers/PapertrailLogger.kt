/*
 * Batches log lines and sends them to a remote endpoint over HTTP. Each log call hands an entry to
 * a RequestQueue and nudges a conflated ticker channel. One coroutine started at construction
 * takes what the queue returns on each tick and posts it as a single newline-joined plain-text
 * body. Because the ticker is conflated, many log calls between ticks collapse into one wake-up.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

import com.weldedor.android.xmediator.core.internal.LogEntry
import com.weldedor.android.xmediator.core.internal.RequestQueue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit

internal class PapertrailLogger(private val baseUrl: String, private val authorization: String, client: OkHttpClient) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val publisher = RequestQueue(scope)
    /**
     * Conflated, so it holds at most one pending tick and trySend does not wait for room.
     */
    private val ticker = Channel<Unit>(Channel.CONFLATED)
    private val api = Retrofit
        .Builder()
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .client(client)
        .build()
        .create(PapertrailApi::class.java)

    init {
        // Empty handler: anything escaping the loop ends it without a report.
        val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

        scope.launch(exceptionHandler) {
            // On every tick, the queued logs are sent together in a single request.
            ticker.consumeEach {
                val requests = publisher.request()
                if (requests.isNotEmpty()) {
                    val flattenBody = requests
                        .joinToString(separator = "\n")
                        .toRequestBody("text/plain".toMediaType())
                    try {
                        api.postLogs(if (baseUrl.endsWith("/")) baseUrl.removeSuffix("/") else baseUrl, authorization, flattenBody)
                    } catch (e: Exception) {
                        // Cancellation is rethrown so the loop stops with the scope; any other
                        // failure is dropped and that batch is lost.
                        if (e is kotlinx.coroutines.CancellationException) throw e
                    }
                }
            }
        }
    }

    suspend fun log(log: String) {
        publisher.channel.send(LogEntry(log))
        ticker.trySend(Unit)
    }
}
