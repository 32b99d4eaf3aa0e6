/*
 * Sends one ad server request. The envelope is enriched, and BRAVIRIA-origin envelopes get an
 * extra block. Request setup and the caller's builder are then applied, and the response is parsed
 * by the timestamp store. Any failure other than cancellation is reported, converted and passed to
 * the error listener, then rethrown.
 */
package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject

internal class AdRequestExecutor(
    private val httpClient: HttpClient,
    private val enricher: RequestPayloadBuilder,
    private val requestFactory: RequestUrlBuilder,
    private val responseFactory: TimestampStore,
    onErrorDetectListener: HttpErrorHandlerReference,
) {

    private val onErrorListener: (envelope: ServerMessage, httpStatusException: HttpStatusException) -> Unit =
        onErrorDetectListener

    suspend operator fun invoke(
        envelope: ServerMessage,
        builder: HttpRequestBuilder.() -> Unit,
    ): JSONObject? {
        // Keeps the enriched envelope for the error listener; stays null if enrichment itself
        // throws, so the raw envelope is passed instead.
        var enriched: ServerMessage? = null
        return try {
            var source = enricher(envelope)
            // Only BRAVIRIA envelopes get the extra block applied.
            if (source.origin == EnvelopeOrigin.BRAVIRIA) {
                val envelopeBuilder = NetworkRequest2(source)
                BraviriaEnvelopeBlock(envelopeBuilder)
                source = ServerMessage(envelopeBuilder)
            }
            enriched = source
            val request = HttpRequestBuilder()
            RequestSetupBlock(requestFactory, source).invoke(request)
            // Runs after the setup block, so the caller's settings win on conflict.
            request.builder()
            val response = HttpStatement(request, httpClient).execute()
            responseFactory(envelope, response)
        } catch (e: CancellationException) {
            // Cancellation is rethrown untouched so it is never reported as a network error.
            throw e
        } catch (e: Exception) {
            ErrorReporter.NETWORK.report(e, MessageRequestErrorMessage)
            val exception = responseFactory.toException(e)
            onErrorListener(enriched ?: envelope, exception)
            throw exception
        }
    }
}
